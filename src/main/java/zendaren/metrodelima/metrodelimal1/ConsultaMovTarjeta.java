/*
 * Shows one card's movement rows in a list. onCreate opens the data source, reads the card id and
 * query kind from the launching Intent, and then CargarMenu builds the rows that OptionMovTarjeta
 * renders. RecibirDatos must run before CargarMenu, because CargarMenu parses idtarjeta and reads
 * consulta, both of which are set there.
 */
package zendaren.metrodelima.metrodelimal1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import zendaren.metrodelima.adapter.OptionMovTarjeta;
import zendaren.metrodelima.bean.Movimientos;
import zendaren.metrodelima.dao.TarjetaDataSource;

public class ConsultaMovTarjeta extends Activity  {

	static ArrayList<Movimientos> listaMovimientos=null;
	static ArrayList<Movimientos> listaMovimientosaux=null;

	private TarjetaDataSource dataSource;

	Movimientos objMovimientos=null;

	ListView LSTMOVTARJETA;

	String idtarjeta="";
	static String numerotarjeta="";
	static String consulta="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movtarjeta);

		dataSource = new TarjetaDataSource(this);
		dataSource.open();

		//Recibiendo datos
		RecibirDatos();

		//LSTMOVTARJETA
		LSTMOVTARJETA=(ListView)findViewById(R.id.LSTMOVTARJETA);

		listaMovimientos=CargarMenu();
		LSTMOVTARJETA.setAdapter(new OptionMovTarjeta(this,listaMovimientos));

	}

	public ArrayList<Movimientos> CargarMenu(){

		listaMovimientos= new ArrayList<Movimientos>();
		listaMovimientosaux= new ArrayList<Movimientos>();

		// The match ignores case, so "mov" or "MOV" also selects getAllMovTarjetas. Any other
		// value, including the empty default, uses getAllRecTarjetas.
		if(consulta.equalsIgnoreCase("Mov")){
			// idtarjeta must hold a decimal integer; left at its empty default, Integer.parseInt
			// throws NumberFormatException.
			listaMovimientosaux=dataSource.getAllMovTarjetas(Integer.parseInt(idtarjeta));
		}else{
			listaMovimientosaux=dataSource.getAllRecTarjetas(Integer.parseInt(idtarjeta));
		}

		// Row 0 is a header whose text fields serve as column titles, so the list always has one
		// more row than there are records. With no records, only the header appears.
		objMovimientos= new Movimientos();
		objMovimientos.setFecha("  Fecha     -     Hora ");
		objMovimientos.setSaldoprevious(" Saldo Anterior ");
		objMovimientos.setImporte("  Importe ");
		objMovimientos.setSaldonew(" Saldo Nuevo ");
		listaMovimientos.add(objMovimientos);

		if(listaMovimientosaux.size()>0){
			for (Movimientos obj : listaMovimientosaux){

				// Each record is copied into a new object carrying only the four displayed values.
				objMovimientos= new Movimientos();

				objMovimientos.setFecha(obj.getFecha());
				objMovimientos.setSaldoprevious(obj.getSaldoprevious());
				objMovimientos.setImporte(obj.getImporte());
				objMovimientos.setSaldonew(obj.getSaldonew());

				listaMovimientos.add(objMovimientos);

			}
		}

		return listaMovimientos;

	}

	public void RecibirDatos(){

		Intent objIntent=getIntent();
		Bundle objBundle = objIntent.getExtras();

        idtarjeta=(String)objBundle.getSerializable("idtarjeta");

        numerotarjeta=(String)objBundle.getSerializable("numerotarjeta");

        consulta=(String)objBundle.getSerializable("consulta");

	}

}
