/*
 * Turns a list of Menu entries into icon-and-text rows of the optiontarjeta layout. A Componentes
 * holder kept in each row's tag lets recycled rows reuse their image and label references.
 */
package zendaren.metrodelima.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zendaren.metrodelima.bean.Menu;
import zendaren.metrodelima.metrodelimal1.R;

public class OptionTarjetax extends BaseAdapter{
	/**
	 * The caller's list, held without copying.
	 */
	ArrayList<Menu> lista=null;
	LayoutInflater option;
	public OptionTarjetax(Context c, ArrayList<Menu> Valores){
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
			convertView = option.inflate(R.layout.optiontarjeta, null);
			componente = new Componentes();
			componente.LBLoption1 = (TextView) convertView.findViewById(R.id.LBLoption1);
			componente.IMGOPTION=(ImageView)convertView.findViewById(R.id.IMGOPTION);
			convertView.setTag(componente);
		}
		else{
			componente = (Componentes) convertView.getTag();
		}
		// getIcon's int goes straight to setImageResource as a drawable resource id, and the image
		// is set on every bind so recycled rows never keep an old icon.
		componente.IMGOPTION.setImageResource(lista.get(position).getIcon());
		componente.LBLoption1.setText(""+lista.get(position).getTexto());
		return convertView;
	}
	static class Componentes {
		ImageView IMGOPTION;
		TextView LBLoption1;
	}
}
