/*
 * Shows MenuP items in rows of the optionsimular layout, with each item's text in the first label
 * and its link value in the second. Row views are recycled through a Componentes holder kept in
 * the view tag.
 */
package zendaren.metrodelima.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zendaren.metrodelima.bean.MenuP;
import zendaren.metrodelima.metrodelimal1.R;

public class OptionSimular extends BaseAdapter{
	/**
	 * The caller's list, held without copying.
	 */
	ArrayList<MenuP> lista=null;
	LayoutInflater option;
	public OptionSimular(Context c, ArrayList<MenuP> Valores){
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
			convertView = option.inflate(R.layout.optionsimular, null);
			componente = new Componentes();
			componente.LBLoption1 = (TextView) convertView.findViewById(R.id.LBLoption1);
			componente.LBLoption2 = (TextView) convertView.findViewById(R.id.LBLoption2);
			convertView.setTag(componente);
		}
		else{
			componente = (Componentes) convertView.getTag();
		}
		// The empty-string prefix turns each value into text, so a null text or link shows as the
		// word null rather than causing an error.
		componente.LBLoption1.setText(""+lista.get(position).getTexto());
		componente.LBLoption2.setText(""+lista.get(position).getLink());
		return convertView;
	}
	
	static class Componentes {
		TextView LBLoption1;
		TextView LBLoption2;
	}
}
