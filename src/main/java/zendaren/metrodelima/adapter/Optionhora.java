/*
 * Displays a list of Horas as single-label rows of the optionhora layout, each reading the hour
 * and minute joined by a colon. Inflated rows carry a Componentes holder in their tag so recycled
 * rows skip the lookup.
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

import zendaren.metrodelima.bean.Horas;
import zendaren.metrodelima.metrodelimal1.R;

public class Optionhora extends BaseAdapter{
	ArrayList<Horas> lista=null;
	LayoutInflater option;
	public Optionhora(Context c, ArrayList<Horas> Valores){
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
		// The row position is the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Componentes componente;
		if (convertView==null) {
			convertView = option.inflate(R.layout.optionhora, null);
			componente = new Componentes();
			componente.LBLoption1 = (TextView) convertView.findViewById(R.id.LBLoption1);
			convertView.setTag(componente);
		}
		else{
			componente = (Componentes) convertView.getTag();
		}
		
		// The values are joined as they are, with no zero padding here, so an hour of 7 and a
		// minute of 5 give " 7:5".
		componente.LBLoption1.setText(" "+lista.get(position).getHora()+":"+lista.get(position).getMin());
		return convertView;
	}
	static class Componentes {
		ImageView IMGOPTION;
		TextView LBLoption1;
		TextView LBLoption2;
	}
}
