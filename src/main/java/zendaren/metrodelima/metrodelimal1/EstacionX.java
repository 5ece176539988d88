/*
 * Shows the full timetable of the station stored in Comandos in both directions and scrolls each
 * list to the next departure after the device's current time. onCreate sets the captions and
 * starts an AsyncTask. In the background it loads both lists, reads the clock through getHoraPhone
 * and counts past departures with Buscar. onPostExecute binds the lists and selects the counted
 * positions. Buscar adds to buscagra and buscaves without resetting them, so it runs once per
 * activity.
 */
package zendaren.metrodelima.metrodelimal1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import zendaren.metrodelima.adapter.Optionhora;
import zendaren.metrodelima.bean.Horas;
import zendaren.metrodelima.util.Comandos;

public class EstacionX extends Activity {
	ListView LSTHORA, LSTHORA2;
	ProgressDialog dialog;
	static String estacion;

	TextView TXTESTACION, TXTGRAU, TXTVES;

	/**
	 * Static, so these lists are shared with other instances until the next load replaces them.
	 */
	static ArrayList<Horas> listaHoraas = null;
	static ArrayList<Horas> listaHorades = null;

	private Comandos cmdComand = new Comandos();
	int buscaves = 0;
	int buscagra = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.estacionx);

		TXTESTACION = (TextView) findViewById(R.id.TXTESTACION);
		TXTGRAU = (TextView) findViewById(R.id.TXTGRAU);
		TXTVES = (TextView) findViewById(R.id.TXTVES);

		LSTHORA = (ListView) findViewById(R.id.LSTHORA);
		LSTHORA2 = (ListView) findViewById(R.id.LSTHORA2);

		estacion = cmdComand.getnamestacion();

		new asyncCargarHoras().execute();

		// The captions are set right away on the UI thread while the load is still running; only
		// the two terminal stations have a caption replaced here.
		TXTESTACION.setText(estacion);
		if (estacion.equalsIgnoreCase("VILLA EL SALVADOR")) {
			TXTVES.setText("Llegada del Tren a Villa el Salvador");
		}
		if (estacion.equalsIgnoreCase("BAYOVAR")) {
			TXTGRAU.setText("Llegada del Tren a Estación Miguel Grau");
		}

	}

	private class asyncCargarHoras extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EstacionX.this);
			dialog.setMessage("Cargando...");
			dialog.setTitle("Loading...");
			dialog.setIcon(R.drawable.linea1);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setSecondaryProgress(12);
			// The user can't dismiss the spinner; onPostExecute closes it once both lists are
			// bound.
			dialog.setCancelable(false);
			dialog.show();
		}

		protected Void doInBackground(Void... params) {

			try {
				Thread.sleep(1000);

				cmdComand.getEstacionesX(getApplicationContext());
				listaHoraas = cmdComand.getHoraAsc();
				listaHorades = cmdComand.getHoraDesc();
				// getHoraPhone gives 24-hour HH:mm:ss in the device's default time zone, so
				// characters 0-2 are the hour and 3-5 the minutes: 07:05:33 gives 07 and 05. The
				// clock is read once for both.
				String ahora = getHoraPhone();
				Buscar(ahora.substring(0, 2), ahora
						.substring(3, 5));

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result) {

			LSTHORA.setAdapter(new Optionhora(getApplicationContext(),
					listaHoraas));
			LSTHORA2.setAdapter(new Optionhora(getApplicationContext(),
					listaHorades));
			// With the lists in time order the counts give the position of the next departure; at
			// or before 05:30 they stay 0, the first train of the day.
			LSTHORA.setSelection(buscagra);
			LSTHORA2.setSelection(buscaves);

			dialog.dismiss();

		}

		/** Counts the departures in each direction up to the given time (only after 05:30). */
		public void Buscar(String hora, String min) {
			// Each departure at or before the current time adds one. With departures 05:40, 05:50
			// and 06:00 and the clock at 05:52, the count is 2, the index of 06:00.
			int hhmm = Integer.parseInt(hora) * 100 + Integer.parseInt(min);
			int hm = 0;
			if (hhmm > 530) {

				for (Horas obj : listaHoraas) {
					hm = Integer.parseInt(obj.getHora()) * 100
							+ Integer.parseInt(obj.getMin());
					if (hhmm >= hm) {
						buscagra++;
					}
				}

				for (Horas obj : listaHorades) {
					hm = Integer.parseInt(obj.getHora()) * 100
							+ Integer.parseInt(obj.getMin());
					if (hhmm >= hm) {
						buscaves++;
					}
				}
			}
		}

		private String getHoraPhone() {
			Calendar cal = new GregorianCalendar();

			// Objeto Date

			Date date = cal.getTime();

			// Formateando la fecha Hora

			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");

			String formatteDate = df.format(date);

			return formatteDate;
		}

	}
}
