/*
 * Lists saved cards as rows of the optiontarjetas layout, showing each TarjetaBD's date, name,
 * amount and expiry date. Views for a newly inflated row are looked up once into Componentes and
 * stored as its tag, and every later bind only sets text.
 */
package zendaren.metrodelima.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zendaren.metrodelima.bean.TarjetaBD;
import zendaren.metrodelima.metrodelimal1.R;

public class OptionTarjeta extends BaseAdapter{
	ArrayList<TarjetaBD> lista=null;
	LayoutInflater option;
	public OptionTarjeta(Context c, ArrayList<TarjetaBD> Valores){
		lista=Valores;
		option= LayoutInflater.from(c);
	}
	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Componentes componente;
		if (convertView==null) {
			convertView = option.inflate(R.layout.optiontarjetas, null);
			componente = new Componentes();
			// The holder fields follow the layout ids rather than their contents: the LBLSALDOPRE
			// view shows the card name here, and LBLIMPORTE shows the amount.
			componente.LBLoption1 = (TextView) convertView.findViewById(R.id.LBLFECHAHORA);
			componente.LBLoption2 = (TextView) convertView.findViewById(R.id.LBLSALDOPRE);
			componente.LBLoption3 = (TextView) convertView.findViewById(R.id.LBLIMPORTE);
			componente.LBLoption4 = (TextView) convertView.findViewById(R.id.LBLFECHAVENC);
			
			convertView.setTag(componente);
		}
		else{
			componente = (Componentes) convertView.getTag();
		}
		// Each value gets a leading space, and a null field shows as the word null after it.
		componente.LBLoption1.setText(" "+lista.get(position).getFecha());
		componente.LBLoption2.setText(" "+lista.get(position).getName());
		componente.LBLoption3.setText(" "+lista.get(position).getImportex());
		componente.LBLoption4.setText(" "+lista.get(position).getFechavenc());
		return convertView;
	}
	static class Componentes {
		TextView LBLoption1;
		TextView LBLoption2;
		TextView LBLoption3;
		TextView LBLoption4;
	}
}
