/*
 * Simulates a trip from the station stored in Comandos. It finds the next departure toward each
 * end of the line at or after a chosen time, then lists the expected arrival at each station on
 * the way. onCreate reads the station name and id and starts an AsyncTask. Its background step
 * loads the timetables and runs Buscar, which fills hm1–hm4 and mfalta1/mfalta2. onPostExecute
 * turns hm1 and hm3 into clock strings, walks the station list forward and backward adding travel
 * minutes, and binds both lists. The static fields are shared by every instance of the activity.
 */
package zendaren.metrodelima.metrodelimal1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import zendaren.metrodelima.adapter.OptionSimular;
import zendaren.metrodelima.bean.Horas;
import zendaren.metrodelima.bean.MenuP;
import zendaren.metrodelima.util.Comandos;

public class EstacionSimular extends Activity {
	static String estacion = "";
	static String horaelegir = "";
	static String horasemana = "";
	static String horagrau1 = "";
	static String horaves1 = "";

	static int mfalta1 = 0;
	static int mfalta2 = 0;
	TextView TXTESTACION, TXTGRAU, TXTVES;
	ListView LSTHORA, LSTHORA2;

	static int idestacion = 0;

	ProgressDialog dialog;

	/**
	 * Timetables for each direction as Comandos returns them; Buscar reads them in list order, so
	 * its first matches are the earliest departures only when the lists are sorted by time.
	 */
	static ArrayList<Horas> listaHoraas = null;
	static ArrayList<Horas> listaHorades = null;
	static ArrayList<MenuP> listaestas = null;
	static ArrayList<MenuP> listaestdes = null;
	static ArrayList<MenuP> listaMenu = null;
	MenuP objElegir = null;

	private Comandos cmdComand = new Comandos();

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.simulador);

		TXTESTACION = (TextView) findViewById(R.id.TXTESTACION);
		TXTGRAU = (TextView) findViewById(R.id.TXTGRAU);
		TXTVES = (TextView) findViewById(R.id.TXTVES);
		LSTHORA = (ListView) findViewById(R.id.LSTHORA);
		LSTHORA2 = (ListView) findViewById(R.id.LSTHORA2);

		estacion = cmdComand.getnamestacion();
		idestacion = cmdComand.getidEstacion();

		new asyncCargarElegirHoras().execute();
	}

	/**
	 * Finds the next two departures in each direction at or after the given
	 * time (only after 05:30) and the minutes left until the first of each.
	 */
	public void Buscar(String hora, String min) {
		// Times are compared as hhmm integers: hour 7 and minute 55 give 755. At 05:30 or earlier
		// nothing is searched and every result keeps its previous value.
		int hhmm = Integer.parseInt(hora) * 100 + Integer.parseInt(min);
		int i = 0;
		int hm = 0;
		if (hhmm > 530) {
			for (Horas obj : listaHoraas) {
				hm = Integer.parseInt(obj.getHora()) * 100
						+ Integer.parseInt(obj.getMin());
				// Only the first two entries in list order at or after the time are taken: the
				// first goes into hm1 with its wait, the second into hm2. Later matches are
				// skipped once i reaches 2.
				if (hhmm <= hm && i < 2) {
					if (i == 0) {
						// Minutes left count the hours between too: now 755, train 802 gives
						// (8 - 7) * 60 + 2 - 55 = 7.
						mfalta1 = (hm / 100 - hhmm / 100) * 60 + hm % 100 - hhmm % 100;
						hm1 = hm;
					} else {
						hm2 = hm;
					}
					i++;
				}

			}
			// The counter is reset so the other direction takes its own first two matches, into
			// hm3 and hm4.
			i = 0;
			hm = 0;
			for (Horas obj : listaHorades) {
				hm = Integer.parseInt(obj.getHora()) * 100
						+ Integer.parseInt(obj.getMin());
				if (hhmm <= hm && i < 2) {
					if (i == 0) {
						mfalta2 = (hm / 100 - hhmm / 100) * 60 + hm % 100 - hhmm % 100;
						hm3 = hm;
					} else {
						hm4 = hm;
					}
					i++;
				}

			}
		}
	}

	/**
	 * Departure times as hhmm integers, 0 when nothing matched. onPostExecute later overwrites hm1
	 * and hm3 with running arrival times.
	 */
	public int hm1 = 0, hm2 = 0, hm3 = 0, hm4 = 0;

	private class asyncCargarElegirHoras extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EstacionSimular.this);
			dialog.setMessage("Cargando...");
			dialog.setTitle("Loading...");
			dialog.setIcon(R.drawable.linea1);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setSecondaryProgress(12);
			dialog.setCancelable(false);
			dialog.show();
		}

		protected Void doInBackground(Void... params) {

			try {
				Thread.sleep(1000);
				
				cmdComand.getEstacionesX(getApplicationContext());
				
				horaelegir = cmdComand.getHoraElegir();
				listaHoraas = cmdComand.getHoraAsc();
				listaHorades = cmdComand.getHoraDesc();
				listaestas = new ArrayList<MenuP>();
				listaestdes = new ArrayList<MenuP>();

				// Values left from an earlier run must not hide a search with no result
				mfalta1 = 0;
				mfalta2 = 0;
				// horaelegir is an hhmm number, so 1435 is split into hour "14" and minute "35"
				// for Buscar.
				Buscar(
						""
								+ (Integer.parseInt(horaelegir) / 100),
						"" + (Integer.parseInt(horaelegir) % 100));

				// No train found for the chosen time: use the first trains of the day
				if (mfalta1 == 0 && mfalta2 == 0 && hm1 == 0 && hm2 == 0
						&& hm3 == 0 && hm4 == 0) {
					// hm1–hm4 start at 0 in a new activity, so the check above sees only this
					// run's results. Searching from 600, past the 530 cut-off, takes the earliest
					// departures at or after 06:00.
					Buscar("6", "0");
					// -1 marks that the times come from the 06:00 fallback rather than from a wait
					// computed for the chosen time.
					mfalta1=-1;
				}
				listaMenu = cmdComand.getEstaciones(getApplicationContext());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			// Each direction's list starts with the current station and its departure, formatted
			// as zero-padded HH:MM: 805 gives 08:05.
			int x = 0, h = 0, n = 0;
			String ho = "", mi = "";
			h = hm1 / 100;
			n = hm1 % 100;
			if (h < 10) {
				ho = "0" + h;
			} else {
				ho = "" + h;
			}
			if (n < 10) {
				mi = "0" + n;
			} else {
				mi = "" + n;
			}
			horagrau1 = " " + ho + ":" + mi;
			objElegir = new MenuP();
			objElegir.setTexto(estacion);
			objElegir.setLink(": " + ho + ":" + mi);
			listaestas.add(objElegir);

			h = hm3 / 100;
			n = hm3 % 100;
			if (h < 10) {
				ho = "0" + h;
			} else {
				ho = "" + h;
			}
			if (n < 10) {
				mi = "0" + n;
			} else {
				mi = "" + n;
			}

			horaves1 = " " + ho + ":" + mi;
			objElegir = new MenuP();
			objElegir.setTexto(estacion);
			objElegir.setLink(": " + ho + ":" + mi);
			listaestdes.add(objElegir);

			// Toward Bayovar, each station in listaMenu order whose icon is above the current id
			// gets the running time plus 2 minutes, or plus 3 when arriving at icon 6, 10, 13 or
			// 18. hm1 carries the result to the next station. For a minute of at most 59, one
			// subtraction of 60 is enough: 758 plus 2 gives 60 minutes, which becomes 08:00.
			for (MenuP obj : listaMenu) {
					if (obj.getIcon() > idestacion) {
						h = hm1 / 100;
						n = hm1 % 100;
						if (obj.getIcon() == 6 || obj.getIcon() == 10 || obj.getIcon() == 13 || obj.getIcon() == 18) {
							x = 3;
						} else {
							x = 2;
						}
						n = n + x;
						if (n < 60) {
							objElegir = new MenuP();
							objElegir.setTexto("" + obj.getTexto());
							if (h < 10) {
								ho = ": 0" + h;
							} else {
								ho = ": " + h;
							}
							if (n < 10) {
								objElegir.setLink(ho + ":0" + n);
							} else {
								objElegir.setLink(ho + ":" + n);
							}

							listaestas.add(objElegir);
						} else {
							n = n - 60;
							h = h + 1;
							objElegir = new MenuP();
							objElegir.setTexto("" + obj.getTexto());
							if (h < 10) {
								ho = ": 0" + h;
							} else {
								ho = ": " + h;
							}
							if (n < 10) {
								objElegir.setLink(ho + ":0" + n);
							} else {
								objElegir.setLink(ho + ":" + n);
							}

							listaestas.add(objElegir);
						}
						hm1 = (h * 100) + n;
					}
			}
			// Copies the stations ordered by icon from size()-1 down to 0, so the second walk
			// moves toward lower icons. An icon outside that range is left out, and repeated icons
			// are all kept.
			ArrayList<MenuP> listaMenuInv = new ArrayList<MenuP>();
			for (int i = listaMenu.size() - 1; i >= 0; i--) {
				for (MenuP obj : listaMenu) {
					if (obj.getIcon() == i) {
						Log.d("id", "" + i);
						MenuP objMenu = new MenuP();
						objMenu.setLink(obj.getLink());

						objMenu.setTexto(obj.getTexto());
						objMenu.setIcon(obj.getIcon());

						listaMenuInv.add(objMenu);
					}
				}
			}
			// Toward Villa el Salvador the extra minute falls on icons 5, 9, 12 and 17, one below
			// the forward set, so each longer stretch costs 3 minutes in both directions. hm3
			// carries the running time the way hm1 does.
			for (MenuP obj : listaMenuInv) {
					if (obj.getIcon() < idestacion) {
						h = hm3 / 100;
						n = hm3 % 100;
						if (obj.getIcon() == 5 || obj.getIcon() == 9 || obj.getIcon() == 12 || obj.getIcon() == 17) {
							x = 3;
						} else {
							x = 2;
						}
						n = n + x;
						if (n < 60) {
							objElegir = new MenuP();
							objElegir.setTexto("" + obj.getTexto());
							if (h < 10) {
								ho = ": 0" + h;
							} else {
								ho = ": " + h;
							}
							if (n < 10) {
								objElegir.setLink(ho + ":0" + n);
							} else {
								objElegir.setLink(ho + ":" + n);
							}

							listaestdes.add(objElegir);
						} else {
							n = n - 60;
							h = h + 1;
							objElegir = new MenuP();
							objElegir.setTexto("" + obj.getTexto());
							if (h < 10) {
								ho = ": 0" + h;
							} else {
								ho = ": " + h;
							}
							if (n < 10) {
								objElegir.setLink(ho + ":0" + n);
							} else {
								objElegir.setLink(ho + ":" + n);
							}

							listaestdes.add(objElegir);
						}
						hm3 = (h * 100) + n;
					}
			}
			// horagrau1 and horaves1 were set before the walks changed hm1 and hm3, so the
			// captions show the departures, not the last arrival.
			TXTESTACION.setText(estacion);
			TXTGRAU.setText("Tren con Destino - Bayovar parte a las: "
					+ horagrau1 + " Ud. llegará a:");
			TXTVES.setText("Tren con Destino - Villa el Salvador parte a las: : "
					+ horaves1 + " Ud. llegará a:");

			// At a terminal no train leaves toward that same station, so that direction's list and
			// caption are hidden.
			if (estacion.equalsIgnoreCase("VILLA EL SALVADOR")) {
				LSTHORA2.setVisibility(View.GONE);
				TXTVES.setVisibility(View.GONE);
			}

			if (estacion.equalsIgnoreCase("BAYOVAR")) {
				LSTHORA.setVisibility(View.GONE);
				TXTGRAU.setVisibility(View.GONE);
			}

			LSTHORA.setAdapter(new OptionSimular(getApplicationContext(),
					listaestas));
			LSTHORA2.setAdapter(new OptionSimular(getApplicationContext(),
					listaestdes));

			dialog.dismiss();

		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Back stores "Simular" in Comandos before finishing; the event still goes on to the
			// default handling below.
			cmdComand.setopcionest("Simular");
			finish();
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
}
