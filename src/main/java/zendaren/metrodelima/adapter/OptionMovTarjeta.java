/*
 * Binds a list of Movimientos to rows of the optionconsultar layout for a list view, one row per
 * movement, showing its date, previous balance, amount and new balance. The Componentes holder is
 * built once for each newly inflated row and stored in the view's tag, so recycled rows skip the
 * findViewById lookups.
 */
package zendaren.metrodelima.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zendaren.metrodelima.bean.Movimientos;
import zendaren.metrodelima.metrodelimal1.R;

public class OptionMovTarjeta extends BaseAdapter {
	/**
	 * Holds the caller's list itself rather than a copy, so it must be non-null before getCount
	 * runs, and edits to it appear once the list view is told the data changed.
	 */
	ArrayList<Movimientos> lista=null;
	LayoutInflater option;
	public OptionMovTarjeta(Context c, ArrayList<Movimientos> Valores){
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
		// A null convertView means no recycled row is available; otherwise the holder stored in
		// its tag at inflation is reused.
		if (convertView==null) {
			convertView = option.inflate(R.layout.optionconsultar, null);
			componente = new Componentes();
			componente.LBLoption1 = (TextView) convertView.findViewById(R.id.LBLFECHAHORA);
			componente.LBLoption2 = (TextView) convertView.findViewById(R.id.LBLSALDOPRE);
			componente.LBLoption3 = (TextView) convertView.findViewById(R.id.LBLIMPORTE);
			componente.LBLoption4 = (TextView) convertView.findViewById(R.id.LBLSALDONEW);
			convertView.setTag(componente);
		}
		else{
			componente = (Componentes) convertView.getTag();
		}
		componente.LBLoption1.setText("  "+lista.get(position).getFecha());
		// The first row is shown without the currency prefix
		if(position==0){
			componente.LBLoption2.setText(""+lista.get(position).getSaldoprevious());
			componente.LBLoption3.setText(""+lista.get(position).getImporte());
			componente.LBLoption4.setText(""+lista.get(position).getSaldonew());
		}else{
			componente.LBLoption2.setText("   S/. "+lista.get(position).getSaldoprevious());
			componente.LBLoption3.setText(" S/. "+lista.get(position).getImporte());
			componente.LBLoption4.setText("   S/. "+lista.get(position).getSaldonew());
		}
		return convertView;
	}
	static class Componentes {
		TextView LBLoption1;
		TextView LBLoption2;
		TextView LBLoption3;
		TextView LBLoption4;
	}
}
