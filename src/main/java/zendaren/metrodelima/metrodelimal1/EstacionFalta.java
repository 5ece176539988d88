/*
 * Shows, for one station, the minutes left until the next train in each direction and the clock
 * times of the next two trains, then reads the result aloud. onCreate starts a background task
 * and, at the same time, asks the speech engine to check its voice data; the TextToSpeech object
 * is only created if that check passes. The task gives Comandos the day type, fetches the
 * ascending and descending schedules, and runs Buscar on the current time to fill the minute
 * counters and the hhmm times. onPostExecute formats those values, fills the labels and speaks.
 * The results live in static fields and instance counters that the worker thread writes and the UI
 * thread reads once the task is done.
 */
package zendaren.metrodelima.metrodelimal1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import zendaren.metrodelima.bean.Horas;
import zendaren.metrodelima.util.Comandos;

public class EstacionFalta extends Activity implements TextToSpeech.OnInitListener {
	TextView TXTFALTAESTACION;
	TextView TXTFALTAGRAU, TXTFALTAVES;
	TextView TXTHORAGRAU1, TXTHORAGRAU2, TXTHORAVES1, TXTHORAVES2;
	/**
	 * Minutes to the first ascending-list train (toward Bayovar); -1 marks that nothing was found
	 * and the 06:00 fallback was used.
	 */
	static int mfalta1 = 0;
	static int mfalta2 = 0;
	/**
	 * Schedules taken from Comandos; static, so they outlive one activity instance.
	 */
	static ArrayList<Horas> listaHoraas = null;
	static ArrayList<Horas> listaHorades = null;
	static String estacion, horagrau1, horagrau2, horaves1, horaves2,
			horasemana;
	private int MY_DATA_CHECK_CODE = 0;
	private TextToSpeech myTTS;
	private Comandos cmdComand = new Comandos();
	TextView text2, text6, text7, text8;
	/**
	 * hm1/hm2 are the first two ascending departures and hm3/hm4 the descending ones, each encoded
	 * as hour*100+minute; 0 means none was found.
	 */
	int hm1 = 0, hm2 = 0, hm3 = 0, hm4 = 0;
	ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aquehora);
		TXTFALTAESTACION = (TextView) this.findViewById(R.id.TXTFALTAESTACION);
		TXTFALTAGRAU = (TextView) this.findViewById(R.id.TXTFALTAGRAU);
		TXTFALTAVES = (TextView) this.findViewById(R.id.TXTFALTAVES);
		TXTHORAGRAU1 = (TextView) this.findViewById(R.id.TXTHORAGRAU1);
		TXTHORAGRAU2 = (TextView) this.findViewById(R.id.TXTHORAGRAU2);
		TXTHORAVES1 = (TextView) this.findViewById(R.id.TXTHORAVES1);
		TXTHORAVES2 = (TextView) this.findViewById(R.id.TXTHORAVES2);
		text6 = (TextView) this.findViewById(R.id.TextView06);
		text2 = (TextView) this.findViewById(R.id.TextView02);
		text7 = (TextView) this.findViewById(R.id.TextView07);
		text8 = (TextView) this.findViewById(R.id.TextView08);

		// If the task finishes before the speech engine exists, speakWords returns early and those
		// announcements are not heard.
		new asyncCargarFaltaHoras().execute();

		Intent checkTTSIntent = new Intent();
		checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);
	}

	private void speakWords(String speech) {
		// TTS may be missing or not yet created
		if (myTTS == null)
			return;
		myTTS.speak(speech, TextToSpeech.QUEUE_FLUSH, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MY_DATA_CHECK_CODE) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				myTTS = new TextToSpeech(this, this);
			} else {
				Intent installTTSIntent = new Intent();
				installTTSIntent
						.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installTTSIntent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the speech engine, which also stops announcements still pending
		if (myTTS != null)
			myTTS.shutdown();
		super.onDestroy();
	}

	@Override
	public void onInit(int initStatus) {
		if (initStatus == TextToSpeech.SUCCESS) {
			// US English is set only on an exact LANG_AVAILABLE; otherwise the engine keeps its
			// default language.
			if (myTTS.isLanguageAvailable(Locale.US) == TextToSpeech.LANG_AVAILABLE)
				myTTS.setLanguage(Locale.US);
		} else if (initStatus == TextToSpeech.ERROR) {
			Toast.makeText(this, "Sorry! Text To Speech failed...",
					Toast.LENGTH_LONG).show();
		}
	}

	private class asyncCargarFaltaHoras extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EstacionFalta.this);
			dialog.setMessage("Cargando...");
			dialog.setTitle("Loading...");
			dialog.setIcon(R.drawable.linea1);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setSecondaryProgress(12);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
				// The day letter (L, S or D) is set on Comandos before the schedules are fetched
				// from it.
				cmdComand.sethorasemana(getDatePhone());
				cmdComand
						.getEstacionesX(getApplicationContext());
				listaHoraas = cmdComand.getHoraAsc();
				listaHorades = cmdComand.getHoraDesc();
				// The counters are static or reused, so they are reset here; stale non-zero values
				// would otherwise defeat the "nothing found" test below.
				mfalta1 = 0;
				mfalta2 = 0;
				hm1 = 0;
				hm2 = 0;
				hm3 = 0;
				hm4 = 0;
				// getHoraPhone returns "HH:mm:ss", so characters 0-2 are the hour and 3-5 the
				// minutes, both from one reading of the clock.
				String ahora = getHoraPhone();
				Buscar(ahora.substring(0, 2),
						ahora.substring(3, 5));

				// No train found for now: take the first ones from 06:00 and flag it with -1
				if (mfalta1 == 0 && mfalta2 == 0 && hm1 == 0 && hm2 == 0
						&& hm3 == 0 && hm4 == 0) {
					// "6","0" gives hhmm 600, which passes the >530 gate, so the first departures
					// at or after 06:00 are picked; only mfalta1 carries the -1 flag.
					Buscar("6", "0");
					mfalta1 = -1;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Decodes hhmm back into text, e.g. 1503 gives h=15, n=3 and " 15:03"; an unset 0
			// shows as " 00:00".
			int h = hm1 / 100;
			int n = hm1 % 100;
			String ho, mi;
			ho = (h < 10) ? "0" + h : h + "";
			mi = (n < 10) ? "0" + n : n + "";
			horagrau1 = " " + ho + ":" + mi;

			h = hm2 / 100;
			n = hm2 % 100;
			ho = (h < 10) ? "0" + h : h + "";
			mi = (n < 10) ? "0" + n : n + "";
			horagrau2 = " " + ho + ":" + mi;

			h = hm3 / 100;
			n = hm3 % 100;
			ho = (h < 10) ? "0" + h : h + "";
			mi = (n < 10) ? "0" + n : n + "";
			horaves1 = " " + ho + ":" + mi;

			h = hm4 / 100;
			n = hm4 % 100;
			ho = (h < 10) ? "0" + h : h + "";
			mi = (n < 10) ? "0" + n : n + "";
			horaves2 = " " + ho + ":" + mi;

			estacion = cmdComand.getnamestacion();
			TXTFALTAESTACION.setText(estacion);
			TXTFALTAGRAU.setText("Faltan aproximadamente " + mfalta1
					+ " minutos para que llegue el tren hacia Bayovar");
			TXTHORAGRAU1.setText(horagrau1);
			TXTHORAGRAU2.setText(horagrau2);
			TXTFALTAVES
					.setText("Faltan aproximadamente " + mfalta2
							+ " minutos para que llegue el tren hacia Villa el Salvador");
			TXTHORAVES1.setText(horaves1);
			TXTHORAVES2.setText(horaves2);
			// The label texts change only at the two terminal stations.
			if (estacion.equalsIgnoreCase("VILLA EL SALVADOR")) {
				text7.setText("ELTREN CON DESTINO A VILLA EL SALVADOR LLEGA A LAS:");
				text8.setText("PROXIMO TREN CON DESTINO A VILLA EL SALVADOR LLEGA A LAS:");
			}
			if (estacion.equalsIgnoreCase("BAYOVAR")) {
				text6.setText("ELTREN CON DESTINO A BAYOVAR LLEGA A LAS:");
				text2.setText("PROXIMO TREN CON DESTINO A BAYOVAR LLEGA A LAS:");

			}

			// In the fallback case the minute sentences are replaced by plain direction titles,
			// and only the times are shown.
			if (mfalta1 == -1) {
				TXTFALTAGRAU.setText("Tren Con Destino a Bayovar");
				TXTFALTAVES.setText("Tren con Destino a Villa el Salvador");
			}
			dialog.dismiss();

			// 0 means a departure in the current minute, because Buscar accepts hm equal to hhmm.
			if (mfalta1 == 0)
				speakWords("El Tren con Destino a Bayovar está próximo a la estación.");
			else if (mfalta1 == 1)
				speakWords("El Tren con Destino a Bayovar partirá aproximadamente en un minuto.");
			else if (mfalta1 == -1)
				speakWords("Próximo tren con destino a Bayovar parte a las "
						+ horagrau1);
			else
				speakWords("El Tren con Destino a Bayovar partirá aproximadamente en "
						+ mfalta1 + " minutos.");
			// The second announcement waits six seconds, because QUEUE_FLUSH would otherwise cut
			// off the first one.
			new CountDownTimer(6000, 1000) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					// The fallback is tested through mfalta1, since mfalta2 never receives -1.
					if (mfalta1 == -1)
						speakWords("Próximo tren con destino a Villa el Salvador parte a las "
								+ horaves1);
					else if (mfalta2 == 0)
						speakWords("El Tren con Destino a Villa el Salvador está próximo a la estación.");
					else if (mfalta2 == 1)
						speakWords("El Tren con Destino a Villa el Salvador partirá aproximadamente en un minuto.");
					else
						speakWords("El Tren con Destino a Villa el Salvador partirá aproximadamente en "
								+ mfalta2 + " minutos.");
				}
			}.start();

		}
	}

	/**
	 * Turns hour and minute into hhmm (14:58 → 1458). It scans each whole list and, in list order,
	 * keeps the first two entries at or after that time: the first gives the minutes left and hm1
	 * or hm3, the second gives hm2 or hm4. Matches past the second are ignored.
	 */
	public void Buscar(String hora, String min) {
		int hhmm = Integer.parseInt(hora) * 100 + Integer.parseInt(min);
		int i, hm;
		// Times up to 05:30 (hhmm 530 or less) leave every result at its reset value, which
		// doInBackground reads as "no train".
		if (hhmm > 530) {
			i = 0;
			for (Horas obj : listaHoraas) {
				hm = Integer.parseInt(obj.getHora()) * 100
						+ Integer.parseInt(obj.getMin());
				// A train at exactly the current minute counts, giving a wait of 0.
				if (hhmm <= hm) {
					if (i < 2) {
						if (i == 0) {
							// The hours between count too: now 14:58, train 15:03 gives
							// (15 - 14) * 60 + 3 - 58 = 5.
							mfalta1 = (hm / 100 - hhmm / 100) * 60 + hm % 100 - hhmm % 100;
							hm1 = hm;
						} else
							hm2 = hm;

						i++;
					}

				}
			}

			i = 0;
			for (Horas obj : listaHorades) {
				hm = Integer.parseInt(obj.getHora()) * 100
						+ Integer.parseInt(obj.getMin());
				if (hhmm <= hm) {
					if (i < 2) {
						if (i == 0) {
							// The same hour-aware formula as for the ascending list, e.g. now
							// 09:50 and train 10:02 gives 60 + 2 - 50 = 12.
							mfalta2 = (hm / 100 - hhmm / 100) * 60 + hm % 100 - hhmm % 100;
							hm3 = hm;
						} else
							hm4 = hm;
						i++;
					}

				}
			}

		}

	}

	/**
	 * "HH" is the 24-hour clock with leading zeros, so the hour is always at characters 0-1 and
	 * the minutes at 3-4.
	 */
	private String getHoraPhone() {
		Calendar cal = new GregorianCalendar();
		Date date = cal.getTime();
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		String formatteDate = df.format(date);
		return formatteDate;
	}

	/**
	 * Reads the short weekday name in the default locale. English and Spanish Saturday/Sunday map
	 * to S/D; any other result, including other languages' weekend names, becomes L.
	 */
	private String getDatePhone() {
		Calendar cal = new GregorianCalendar();
		Date date = cal.getTime();
		SimpleDateFormat df = new SimpleDateFormat("E");
		String formatteDate = df.format(date);
		if (formatteDate.equalsIgnoreCase("Sat")
				|| formatteDate.equalsIgnoreCase("Sáb"))
			formatteDate = "S";
		else if (formatteDate.equalsIgnoreCase("Sun")
				|| formatteDate.equalsIgnoreCase("Dom"))
			formatteDate = "D";
		else
			formatteDate = "L";

		return formatteDate;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Records this screen as the current option on Comandos before the activity closes.
			cmdComand.setopcionest("EstacionFalta");
			finish();
			break;
		}
		return super.onKeyUp(keyCode, event);

	}
}
