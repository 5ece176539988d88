/*
 * Drives the three timetable screens from the drawer and checks what they show against the
 * timetable the app reads through AppTest.horario. Times are handled as HHMM integers, so 14:58 is
 * 1458. The clock is read both before and after background work runs, and the answer for either
 * minute is accepted. The helpers proximas, esperado and dos work out the expected positions,
 * times and minutes left from that stored data, not from fixed values, so the tests follow
 * whatever timetable is stored.
 */
package zendaren.metrodelima.metrodelimal1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import zendaren.metrodelima.bean.Horas;
import zendaren.metrodelima.bean.MenuP;
import zendaren.metrodelima.util.Comandos;

public class HorariosTest extends AppTest {
	private final Comandos cmd = new Comandos();

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Current time as HHMM: 07:05 gives 705, which compares in order with the values from hm.
	 */
	private static int ahora() {
		Calendar c = new GregorianCalendar();
		return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
	}

	private static int hm(Horas h) {
		return Integer.parseInt(h.getHora()) * 100 + Integer.parseInt(h.getMin());
	}

	/**
	 * Formats HHMM with the leading space the screens use: 618 gives " 06:18", and an empty slot
	 * of 0 gives " 00:00".
	 */
	private static String hora(int hm) {
		return String.format(" %02d:%02d", hm / 100, hm % 100);
	}

	@Test
	public void consultaHorariosScrollsEachListToTheNextDeparture() throws Exception {
		Index index = iniciar();
		opcion(index, 1);
		tocar(index, R.id.LSTDIA, 1); // S
		// Station position 4 is E5, the station that proximas reads.
		tocar(index, R.id.LSTESTACION, 4);
		EstacionX x = siguiente(index, EstacionX.class);
		// Reading the clock on both sides of tareas() covers a minute turning over while the lists
		// load and scroll.
		int antes = ahora();
		tareas();
		int despues = ahora();
		assertEquals("MARIA AUXILIADORA", texto(x, R.id.TXTESTACION));
		ListView ida = (ListView) x.findViewById(R.id.LSTHORA), vuelta = (ListView) x.findViewById(R.id.LSTHORA2);
		assertEquals(17, ida.getCount());
		assertEquals(" 06:18", ((TextView) ida.getAdapter().getView(0, null, ida)).getText().toString());
		// Each list is scrolled so that its selected position is the next departure; both
		// positions are joined as "ida,vuelta" to match the string from proximas.
		String mostrado = ida.getSelectedItemPosition() + "," + vuelta.getSelectedItemPosition();
		assertTrue(mostrado, mostrado.equals(proximas(antes)) || mostrado.equals(proximas(despues)));
	}

	@Test
	public void backOnTheStationListReturnsToTheDayListThenAsksBeforeClosing() throws Exception {
		Index index = iniciar();
		opcion(index, 1);
		tocar(index, R.id.LSTDIA, 0);
		View v = pantalla(index).getView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.rlEstacion).getVisibility());
		// The first back leaves the station list for the day list without a dialog; only the
		// second back asks before closing.
		StartTest.atras(index);
		assertEquals(View.VISIBLE, v.findViewById(R.id.rlHoraSemana).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
		StartTest.atras(index);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Position of the next departure of S at E5 in each direction: the count of those before. */
	private String proximas(int now) {
		// Before 05:31 nothing counts, so both lists stay at position 0. Otherwise each departure
		// at or before now counts as passed: at 07:00, with 06:18, 06:45 and 07:12, the count is
		// 2, which points at 07:12.
		String r = "";
		for (boolean asc : new boolean[] {true, false}) {
			int n = 0;
			for (Horas h : horario("S", "E5", asc)) if (now > 530 && hm(h) <= now) n++;
			r += (asc ? "" : ",") + n;
		}
		return r;
	}

	@Test
	public void aQueHoraLlegaShowsTheNextTwoTrainsAndSpeaks() throws Exception {
		Index index = iniciar();
		opcion(index, 2);
		tocar(index, R.id.LSTESTACION, 4);
		assertFalta(siguiente(index, EstacionFalta.class));
	}

	@Test
	public void aQueHoraLlegaFallsBackToTheFirstTrainsFrom0600() throws Exception {
		Index index = iniciar();
		// Only a 06:00 train each way: from 06:01 on none is left today.
		cmd.CrearTxt(index, "{\"E5ASC\":[{\"HORA\":\"06:00\"}],\"E5DESC\":[{\"HORA\":\"06:00\"}]}", hoy().toLowerCase() + "e5.txt");
		opcion(index, 2);
		tocar(index, R.id.LSTESTACION, 4);
		EstacionFalta falta = siguiente(index, EstacionFalta.class);
		assertFalta(falta);
		int now = ahora();
		// Between 05:31 and 06:00 the 06:00 train still lies ahead, so the fallback is checked
		// only outside that window. The empty second slot prints as " 00:00".
		if (now <= 530 || now > 600) {
			assertEquals("Tren Con Destino a Bayovar", texto(falta, R.id.TXTFALTAGRAU));
			assertEquals(" 06:00", texto(falta, R.id.TXTHORAGRAU1));
			assertEquals(" 00:00", texto(falta, R.id.TXTHORAGRAU2));
			assertEquals("Próximo tren con destino a Bayovar parte a las  06:00", hablado().get(0));
			assertEquals("Próximo tren con destino a Villa el Salvador parte a las  06:00", hablado().get(1));
		}
	}

	private static String hoy() {
		int d = new GregorianCalendar().get(Calendar.DAY_OF_WEEK);
		// Returns S, D or L for Saturday, Sunday or any weekday, the same codes used as prefixes
		// of the timetable file names.
		return d == Calendar.SATURDAY ? "S" : d == Calendar.SUNDAY ? "D" : "L";
	}

	private static List<String> hablado() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	/** Answers the voice-data check, loads, and compares the screen with E5's timetable today. */
	private void assertFalta(EstacionFalta falta) {
		// EstacionFalta first asks for the text-to-speech voice check; answering PASS lets it go
		// on to load the times and speak.
		Intent check = shadowOf(falta).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(falta).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		int antes = ahora();
		tareas();
		int despues = ahora();
		String mostrado = texto(falta, R.id.TXTHORAGRAU1) + "|" + texto(falta, R.id.TXTHORAGRAU2) + "|"
				+ texto(falta, R.id.TXTHORAVES1) + "|" + texto(falta, R.id.TXTHORAVES2) + "|" + texto(falta, R.id.TXTFALTAGRAU);
		assertTrue(mostrado, mostrado.equals(esperado(antes)) || mostrado.equals(esperado(despues)));
		assertEquals("MARIA AUXILIADORA", texto(falta, R.id.TXTFALTAESTACION));
		assertTrue(hablado().get(0), hablado().get(0).contains("destino a Bayovar") || hablado().get(0).contains("Destino a Bayovar"));
		// The second announcement comes later on the main looper, so seven seconds of looper time
		// run before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertTrue(hablado().get(1).toLowerCase().contains("destino a villa el salvador"));

		// Back closes the screen and leaves EstacionFalta as the option stored in Comandos.
		StartTest.atras(falta);
		assertTrue(falta.isFinishing());
		assertEquals("EstacionFalta", cmd.getopcionest());
	}

	/** The first two trains at or after now each way at E5 today, falling back to 06:00. */
	private String esperado(int now) {
		List<Horas> asc = horario(hoy(), "E5", true), desc = horario(hoy(), "E5", false);
		int[] a = dos(asc, now), d = dos(desc, now);
		// All four slots at zero means no train is left today in either direction, so both
		// directions are read again from 06:00 and the heading changes.
		boolean falta = a[0] + a[1] + d[0] + d[1] == 0;
		if (falta) {
			a = dos(asc, 600);
			d = dos(desc, 600);
		}
		// Minutes left turns both HHMM values into minutes of the day: train 1503 and now 1458
		// give 903 - 898 = 5. With no train the result is 0.
		int minutos = a[0] == 0 ? 0 : (a[0] / 100 * 60 + a[0] % 100) - (now / 100 * 60 + now % 100);
		return hora(a[0]) + "|" + hora(a[1]) + "|" + hora(d[0]) + "|" + hora(d[1]) + "|" + (falta ? "Tren Con Destino a Bayovar"
				: "Faltan aproximadamente " + minutos + " minutos para que llegue el tren hacia Bayovar");
	}

	private static int[] dos(List<Horas> l, int now) {
		int[] r = new int[2];
		int i = 0;
		// Keeps the first two departures at or after now, in list order. Before 05:31 nothing is
		// kept, and any unfilled slot stays 0.
		for (Horas h : l) if (now > 530 && hm(h) >= now && i < 2) r[i++] = hm(h);
		return r;
	}

	@Test
	public void minutesLeftBorrowAnHourWhenTheTrainsMinuteIsSmaller() {
		ArrayList<Horas> asc = lista("14:50", "15:03", "15:20"), desc = lista("15:00");
		// The activity is built without setup, so onCreate does not run; the static lists are set
		// directly and Buscar is called on its own.
		EstacionFalta falta = Robolectric.buildActivity(EstacionFalta.class).get();
		EstacionFalta.listaHoraas = asc;
		EstacionFalta.listaHorades = desc;
		falta.Buscar("14", "58");
		// At 14:58 the next train toward Bayovar is 15:03, which gives 63 - 58 = 5 minutes once an
		// hour is borrowed. The other way, 15:00 gives 2.
		assertEquals("5,1503,1520,2", EstacionFalta.mfalta1 + "," + falta.hm1 + "," + falta.hm2 + "," + EstacionFalta.mfalta2);

		EstacionSimular simular = Robolectric.buildActivity(EstacionSimular.class).get();
		EstacionSimular.listaHoraas = asc;
		EstacionSimular.listaHorades = desc;
		simular.Buscar("14", "58");
		assertEquals("5,1503,1520,2", EstacionSimular.mfalta1 + "," + simular.hm1 + "," + simular.hm2 + "," + EstacionSimular.mfalta2);
	}

	private static ArrayList<Horas> lista(String... horas) {
		ArrayList<Horas> l = new ArrayList<Horas>();
		for (String h : horas) {
			Horas x = new Horas();
			// Expects exactly HH:MM, with the hour taken from characters 0-1 and the minute from
			// 3-4.
			x.setHora(h.substring(0, 2));
			x.setMin(h.substring(3, 5));
			l.add(x);
		}
		return l;
	}

	/** Simulador: day type L, 08:50 on the TimePicker, then the station at that list position. */
	private EstacionSimular simular(Index index, int estacion) {
		// The day and time are picked only while the station list is hidden, so a second call on
		// the same screen reuses 08:50.
		if (!(pantalla(index).getView().findViewById(R.id.rlEstacion).getVisibility() == View.VISIBLE)) {
			tocar(index, R.id.LSTDIA, 0);
			assertEquals(View.VISIBLE, pantalla(index).getView().findViewById(R.id.rlHora).getVisibility());
			TimePicker reloj = (TimePicker) pantalla(index).getView().findViewById(R.id.TMPELEGIR);
			reloj.setCurrentHour(8);
			reloj.setCurrentMinute(50);
			pantalla(index).getView().findViewById(R.id.btnNext).performClick();
		}
		tocar(index, R.id.LSTESTACION, estacion);
		EstacionSimular s = siguiente(index, EstacionSimular.class);
		tareas();
		return s;
	}

	private static String fila(ListView l, int n) {
		MenuP m = (MenuP) l.getItemAtPosition(n);
		return m.getTexto() + m.getLink();
	}

	@Test
	public void simuladorGivesEachStationsTimeCarryingTheHour() throws Exception {
		Index index = iniciar();
		opcion(index, 3);
		EstacionSimular s = simular(index, 15);
		ListView ida = (ListView) s.findViewById(R.id.LSTHORA), vuelta = (ListView) s.findViewById(R.id.LSTHORA2);
		assertEquals("Tren con Destino - Bayovar parte a las:  09:33 Ud. llegará a:", texto(s, R.id.TXTGRAU));
		// From station 15 of 26, the ida list holds stations 15 to 25 (11 rows) and the vuelta
		// list holds 15 down to 0 (16 rows); each list starts at the picked station.
		assertEquals(11, ida.getCount());
		assertEquals("MIGUEL GRAU: 09:33", fila(ida, 0));
		assertEquals("EL ANGEL: 09:35", fila(ida, 1));
		assertEquals("CAJA DE AGUA: 09:40", fila(ida, 3));
		assertEquals("BAYOVAR: 09:54", fila(ida, 10));
		assertEquals(16, vuelta.getCount());
		assertEquals("MIGUEL GRAU: 08:51", fila(vuelta, 0));
		assertEquals("LA CULTURA: 08:58", fila(vuelta, 3));
		assertEquals("SAN BORJA SUR: 09:00", fila(vuelta, 4));
		assertEquals("VILLA EL SALVADOR: 09:24", fila(vuelta, 15));
		// The simulated times are the timetable's own.
		assertEquals("09:24", horario("L", "E1", false).get(2).getHora() + ":" + horario("L", "E1", false).get(2).getMin());

		// Back closes the simulation and stores Simular as the option.
		StartTest.atras(s);
		assertTrue(s.isFinishing());
		assertEquals("Simular", cmd.getopcionest());
	}

	@Test
	public void simuladorHidesTheDirectionTowardTheTerminalItStartsFrom() throws Exception {
		Index index = iniciar();
		opcion(index, 3);
		EstacionSimular ves = simular(index, 0);
		// From station 0 only the list toward Bayovar is shown, and it covers all 26 stations,
		// with row 25 last.
		assertEquals(View.GONE, ves.findViewById(R.id.LSTHORA2).getVisibility());
		assertEquals(View.GONE, ves.findViewById(R.id.TXTVES).getVisibility());
		assertEquals(View.VISIBLE, ves.findViewById(R.id.LSTHORA).getVisibility());
		assertEquals("BAYOVAR: 09:54", fila((ListView) ves.findViewById(R.id.LSTHORA), 25));

		// Station 25 is the other end, so only the list toward Villa el Salvador remains.
		EstacionSimular bayovar = simular(index, 25);
		assertEquals(View.GONE, bayovar.findViewById(R.id.LSTHORA).getVisibility());
		assertEquals(View.GONE, bayovar.findViewById(R.id.TXTGRAU).getVisibility());
		assertEquals(View.VISIBLE, bayovar.findViewById(R.id.LSTHORA2).getVisibility());
		assertEquals("VILLA EL SALVADOR: 10:24", fila((ListView) bayovar.findViewById(R.id.LSTHORA2), 25));
	}
}
