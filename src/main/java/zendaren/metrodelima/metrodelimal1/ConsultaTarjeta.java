/*
 * Lists the cards stored through TarjetaDataSource and lets the user delete one. onCreate loads
 * rows via CargarMenu, with a header row at position 0. Tapping any other row asks for
 * confirmation, and asyncEnviarListarTarjetas then deletes the card by its number off the main
 * thread, rebuilds the rows and attaches a new adapter. numerotarjeta and both row lists are
 * static, so every instance shares them.
 */
package zendaren.metrodelima.metrodelimal1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import zendaren.metrodelima.adapter.OptionTarjeta;
import zendaren.metrodelima.bean.TarjetaBD;
import zendaren.metrodelima.dao.TarjetaDataSource;
import zendaren.metrodelima.util.Comandos;

public class ConsultaTarjeta extends Activity implements AdapterView.OnItemClickListener {

	static ArrayList<TarjetaBD> listaTarjetas=null;
	static ArrayList<TarjetaBD> listaTarjetasaux=null;

	private TarjetaDataSource dataSource;

	TarjetaBD objTarjetaBD=null;

	static String numerotarjeta="0";

	String[] Tarjetas=null;

	ListView LSTMOVTARJETA;

    ProgressDialog dialog;
    private Comandos cmdComand = new Comandos();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movtarjeta);

		dataSource = new TarjetaDataSource(this);
		dataSource.open();

		// numerotarjeta starts from Comandos.getNumCard(), and each deletion resets it to "0".
		numerotarjeta=cmdComand.getNumCard();

		//LSTMOVTARJETA
		LSTMOVTARJETA=(ListView)findViewById(R.id.LSTMOVTARJETA);

		listaTarjetas=CargarMenu();
		LSTMOVTARJETA.setAdapter(new OptionTarjeta(this,listaTarjetas));

		LSTMOVTARJETA.setOnItemClickListener(this);

	}



	public ArrayList<TarjetaBD> CargarMenu(){

		listaTarjetas= new ArrayList<TarjetaBD>();
		listaTarjetasaux= new ArrayList<TarjetaBD>();

		listaTarjetasaux=dataSource.getAllTarjetas();

		// The header occupies position 0, which onItemClick ignores, so a delete is never
		// requested for it.
		objTarjetaBD= new TarjetaBD();
		objTarjetaBD.setFecha("Fecha - Hora ");
		objTarjetaBD.setName("Nombre Tarjeta ");
		objTarjetaBD.setNumber("");
		objTarjetaBD.setImportex("  Tipo de Tarjeta ");
		objTarjetaBD.setFechavenc("Fecha Venci. ");
		listaTarjetas.add(objTarjetaBD);

		if(listaTarjetasaux.size()>0){
			for (TarjetaBD obj : listaTarjetasaux){

				// Category and date depend on tipo. 0 keeps "PASAJE ADULTO" and shows getFecha. 1
				// gives "ESCOLAR", 2 gives "INSTITUTO", and any other value, for example 5, gives
				// "UNIVERSITARIO"; all of these show getFecharenovo instead.
				objTarjetaBD= new TarjetaBD();


				// NOMBRE
				String categoria="PASAJE ADULTO";
				objTarjetaBD.setName(obj.getName());
				objTarjetaBD.setNumber(obj.getNumber());
				// FECHA
				if(obj.getTipo()==0){
					objTarjetaBD.setFecha(obj.getFecha());
				}else{
					if(obj.getTipo()==1){
						categoria="ESCOLAR";
					}else if(obj.getTipo()==2){
						categoria="INSTITUTO";
					}else{
						categoria="UNIVERSITARIO";
					}
				objTarjetaBD.setFecha(obj.getFecharenovo());
				}

				// CATEGORIA
				objTarjetaBD.setImportex(categoria);
				objTarjetaBD.setFechavenc(obj.getFechavenc());

				listaTarjetas.add(objTarjetaBD);

			}
		}

		return listaTarjetas;
	}

	public void onItemClick(final AdapterView<?> adapterView, View view,
							final int position, long id) {


		// Position 0 is the header row, so clicks on it open no dialog.
		if(position!=0){

			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("Confirma...")
					.setMessage("Seguro que Desea Eliminar la Tarjeta¿?")
					.setIcon(R.drawable.eliminartarjeta)
					.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {

							// The row is read from the adapter when the user confirms, and its
							// number is the key passed to borrarTarjeta.
							TarjetaBD Tarjeta = (TarjetaBD) adapterView.getItemAtPosition(position);
							new asyncEnviarListarTarjetas().execute(Tarjeta.getNumber());

						}
					})
					.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();

		}

	}

	private class asyncEnviarListarTarjetas extends AsyncTask<String, Void, Void>{

		@Override
		protected void onPreExecute(){
			dialog = new ProgressDialog(ConsultaTarjeta.this);
			dialog.setMessage("Procesando...");
			dialog.setTitle("Eliminando Tarjeta");
			dialog.setIcon(R.drawable.linea1);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The dialog cannot be cancelled, so the spinner stays until onPostExecute dismisses
			// it after the reload.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... Params) {

			SystemClock.sleep(1000);

			// Eliminando la tarjeta Seleccionada
			dataSource.borrarTarjeta(Params[0]);

			numerotarjeta="0";
			listaTarjetas=null;
			// The rows are rebuilt here on the background thread but attached to the ListView only
			// in onPostExecute, which runs on the main thread.
			listaTarjetas=CargarMenu();

			return null;
		}

		protected void onPostExecute(Void result){

			// A new adapter is set because listaTarjetas now refers to a newly built list.
			LSTMOVTARJETA.setAdapter(new OptionTarjeta(ConsultaTarjeta.this,listaTarjetas));

			dialog.dismiss();

		}

	}

}
