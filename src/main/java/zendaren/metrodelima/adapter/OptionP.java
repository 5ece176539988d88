/*
 * Adapts a list of MenuP items into rows of the option layout, placing each item's text in the
 * first label. Inflated rows keep their view lookups in a Componentes tag, so recycled rows reuse
 * them.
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

import zendaren.metrodelima.bean.MenuP;
import zendaren.metrodelima.metrodelimal1.R;

public class OptionP extends BaseAdapter{
	/**
	 * The caller's list, referenced rather than copied; if it is null, getCount throws.
	 */
	ArrayList<MenuP> lista=null;
	LayoutInflater option;
	public OptionP(Context c, ArrayList<MenuP> Valores){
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
		// The position serves as the id, so ids shift when items are inserted or removed earlier
		// in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Componentes componente;
		if (convertView==null) {
			convertView = option.inflate(R.layout.option, null);
			componente = new Componentes();
			componente.LBLoption1 = (TextView) convertView.findViewById(R.id.LBLoption1);
			componente.LBLoption2 = (TextView) convertView.findViewById(R.id.LBLoption2);
			componente.IMGOPTION=(ImageView)convertView.findViewById(R.id.IMGOPTION);
			convertView.setTag(componente);
		}
		else{
			componente = (Componentes) convertView.getTag();
		}
		componente.LBLoption1.setText(lista.get(position).getTexto());
		return convertView;
	}
	static class Componentes {
		ImageView IMGOPTION;
		TextView LBLoption1;
		TextView LBLoption2;
	}
}
