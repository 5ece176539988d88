/*
 * Tests the card screen through its own views and dialogs, then checks the stored result by
 * reading the database with TarjetaDataSource. Helpers register, pick, recharge and use cards as a
 * user would; each step runs the main looper and, where a background task follows, the queued
 * AsyncTasks. Index is kept across abrir calls within one test, so reopening the screen shows the
 * state left by earlier steps. Where expected fares and expiry dates depend on the current month,
 * they are worked out from it.
 */
package zendaren.metrodelima.metrodelimal1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zendaren.metrodelima.bean.Movimientos;
import zendaren.metrodelima.bean.TarjetaBD;
import zendaren.metrodelima.dao.TarjetaDataSource;

public class TarjetaTest extends AppTest {
	/**
	 * Null until the first abrir, and reused after that; v is read again each time from the
	 * fragment then on show.
	 */
	private Index index;
	private View v;

	/** Opens Mis tarjetas from the drawer. */
	private void abrir() throws Exception {
		if (index == null) index = iniciar();
		opcion(index, 4);
		v = pantalla(index).getView();
	}

	private String texto(int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Presses the positive button of the latest alert dialog and returns the dialog so callers can
	 * check its title.
	 */
	private static AlertDialog ok() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return d;
	}

	private static String titulo(AlertDialog d) {
		return shadowOf(d).getTitle().toString();
	}

	/** Fills and sends the form: tipo 0 is the full fare, 1 the reduced fare with its contract. */
	private void registrar(String numero, String nombre, int tipo, int contrato) {
		((EditText) v.findViewById(R.id.TXTNUMBER)).setText(numero);
		((EditText) v.findViewById(R.id.TXTNAME)).setText(nombre);
		((Spinner) v.findViewById(R.id.SPNTIPO)).setSelection(tipo);
		((Spinner) v.findViewById(R.id.SPNCONTRATO)).setSelection(contrato);
		// Idling lets the spinners' selection listeners run before the form is sent; tareas then
		// runs the registration task.
		idle();
		v.findViewById(R.id.BTNregistrar).performClick();
		tareas();
	}

	/** Asks for another card with IMGMAS, or the first one on the empty card, then registers it. */
	private void agregar(String numero, String nombre, int tipo, int contrato) {
		// With no card yet, the empty card area starts the flow; once a card exists, IMGMAS does.
		// Either way a dialog must be confirmed before the form shows.
		v.findViewById(hay() ? R.id.IMGMAS : R.id.rlMiPrimeraTarjeTa).performClick();
		ok();
		assertEquals(View.VISIBLE, v.findViewById(R.id.rlRegistrar).getVisibility());
		registrar(numero, nombre, tipo, contrato);
	}

	private boolean hay() {
		return !tarjetas().isEmpty();
	}

	private ArrayList<TarjetaBD> tarjetas() {
		return datos().getAllTarjetas();
	}

	/**
	 * Opens a new data source on each call, reading what the app stored rather than what the
	 * screen shows.
	 */
	private TarjetaDataSource datos() {
		TarjetaDataSource ds = new TarjetaDataSource(index);
		ds.open();
		return ds;
	}

	private void recargar(String monto) {
		v.findViewById(R.id.IMGRECARGAR).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.TXTNUMBERRECARGA)).setText(monto);
		ok();
	}

	private void pasar() {
		Toast antes = ShadowToast.getLatestToast();
		v.findViewById(R.id.IMGPASETARJETA).performClick();
		// A new toast means the fare was refused; otherwise a confirmation dialog came up, and it
		// is accepted.
		if (ShadowToast.getLatestToast() == antes) ok();
	}

	private void elegir(int n) {
		((Spinner) v.findViewById(R.id.SPNTARJETA)).setSelection(n);
		idle();
	}

	private static int mes() {
		// Calendar.MONTH counts from 0, so January gives 1.
		return new GregorianCalendar().get(Calendar.MONTH) + 1;
	}

	private static int anio() {
		return new GregorianCalendar().get(Calendar.YEAR);
	}

	@Test
	public void registerFirstCardChecksNumberNameAndDuplicates() throws Exception {
		abrir();
		assertEquals(View.GONE, v.findViewById(R.id.SPNTARJETA).getVisibility());
		v.findViewById(R.id.rlMiPrimeraTarjeTa).performClick();
		assertEquals("MI PRIMERA TARJETA", titulo(ok()));
		registrar("123456", "Juan Perez", 0, 0);
		// Six digits are refused, and so is a one-word name with a valid number; nothing is stored
		// after either.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Número de Tarjeta incorrecto"));
		registrar("1234567", "Juan", 0, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Número de Tarjeta incorrecto"));
		assertFalse(hay());

		registrar("1234567", "Juan Perez", 0, 0);
		assertEquals("Registro Exitoso", ShadowToast.getTextOfLatestToast());
		TarjetaBD t = tarjetas().get(0);
		// A full-fare card starts with a fare of 1.50, a balance of 0.00 and no expiry.
		assertEquals("1234567|Juan Perez|0|1.50|0.00|NO VENCE", t.getNumber() + "|" + t.getName() + "|" + t.getTipo()
				+ "|" + t.getImportex() + "|" + t.getSaldoact() + "|" + t.getFechavenc());
		assertEquals("1234567", texto(R.id.TXTNUMEROTARJETA));
		assertEquals("0.00", texto(R.id.TXTSALDO));
		assertEquals(View.VISIBLE, v.findViewById(R.id.IMGMAS).getVisibility());

		// The same number under another name is refused, and the count stays at one.
		agregar("1234567", "Otro Nombre", 0, 0);
		assertEquals("TARJETA YA REGISTRADA", ShadowToast.getTextOfLatestToast());
		assertEquals(1, tarjetas().size());
	}

	@Test
	public void addedCardsArePickedRestoredAndExpireByContractAndMonth() throws Exception {
		abrir();
		agregar("1111111", "Adulto Uno", 0, 0);
		agregar("2222222", "Escolar Dos", 1, 0);
		agregar("3333333", "Instituto Tres", 1, 1);
		agregar("4444444", "Universitario", 1, 2);
		ArrayList<TarjetaBD> l = tarjetas();
		int m = mes(), y = anio();
		// Contract 0 expires on 31-12: of this year from March on, otherwise of last year, which
		// is already past, so the fare goes back from 0.75 to 1.50. In February, for example, it
		// reads 31-12 of the year before and 1.50.
		assertEquals("31-12-" + (m >= 3 ? y : y - 1) + "|" + (m >= 3 ? "0.75" : "1.50"), l.get(1).getFechavenc() + "|" + l.get(1).getImportex());
		// Contract 1 runs to 31-01 of next year from February on; contract 2 runs to 31-08, moving
		// to next year from September.
		assertEquals("31-01-" + (m >= 2 ? y + 1 : y), l.get(2).getFechavenc());
		assertEquals("31-08-" + (m >= 9 ? y + 1 : y), l.get(3).getFechavenc());
		// Reduced-fare cards are stored with types 1 to 3 by contract, while the full fare stays
		// at 0.
		assertEquals("1|2|3", l.get(1).getTipo() + "|" + l.get(2).getTipo() + "|" + l.get(3).getTipo());
		// The card registered last is the one on show.
		assertEquals("4444444", texto(R.id.TXTNUMEROTARJETA));

		elegir(0);
		assertEquals("1111111", texto(R.id.TXTNUMEROTARJETA));
		elegir(2);
		assertEquals("3333333", texto(R.id.TXTNUMEROTARJETA));
		// A reduced-fare card shows the tarjetamedio background.
		assertEquals(R.drawable.tarjetamedio, shadowOf(v.findViewById(R.id.rlMiPrimeraTarjeTa).getBackground()).getCreatedFromResId());

		// Reopening the screen keeps the card picked before, both in the text and in the spinner.
		abrir();
		idle();
		assertEquals("3333333", texto(R.id.TXTNUMEROTARJETA));
		assertEquals(2, ((Spinner) v.findViewById(R.id.SPNTARJETA)).getSelectedItemPosition());
	}

	private static String mov(Movimientos m) {
		return m.getSaldoprevious() + "|" + m.getImporte() + "|" + m.getSaldonew();
	}

	/** Puts a stored card's contract out of force, as the months do, and opens the screen again. */
	private void vencer(TarjetaBD t) throws Exception {
		// Dates long past put the contract out of force; reopening the screen then shows the
		// contract dialog and the renew button.
		datos().renovarTarjeta(t.getId(), "01-01-2000", "31-08-2000");
		abrir();
		idle();
		assertEquals("COTNRATO MEDIO PASAJE", titulo(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(View.VISIBLE, v.findViewById(R.id.BTNRENOVAR).getVisibility());
	}

	@Test
	public void fareDependsOnTypeAndContractAndIsStored() throws Exception {
		abrir();
		agregar("1111111", "Adulto Uno", 0, 0);
		pasar();
		// With a balance of 0.00 the fare is refused by a toast, and the balance stays the same.
		assertEquals(" SALDO INSUFICIENTE ", ShadowToast.getTextOfLatestToast());
		assertEquals("0.00", texto(R.id.TXTSALDO));
		recargar("4.35");
		pasar();
		// 4.35 minus the 1.50 full fare leaves 2.85; the movement stores the fare unformatted, as
		// 1.5.
		assertEquals("2.85", texto(R.id.TXTSALDO));
		TarjetaBD adulto = tarjetas().get(0);
		assertEquals("2.85", adulto.getSaldoact());
		assertEquals("4.35|1.5|2.85", mov(datos().getAllMovTarjetas(adulto.getId()).get(0)));

		agregar("4444444", "Universitario", 1, 2);
		recargar("10");
		pasar();
		// The university contract charges 0.75: 10 - 0.75 = 9.25.
		assertEquals("9.25", texto(R.id.TXTSALDO));
		vencer(tarjetas().get(1));
		assertEquals("4444444", texto(R.id.TXTNUMEROTARJETA));
		pasar();
		// Once its contract has expired, the same card pays the full fare: 9.25 - 1.50 = 7.75.
		assertEquals("7.75", texto(R.id.TXTSALDO));
	}

	@Test
	public void expiredContractIsRenewed() throws Exception {
		abrir();
		agregar("4444444", "Universitario", 1, 2);
		recargar("10");
		vencer(tarjetas().get(0));
		v.findViewById(R.id.BTNRENOVAR).performClick();
		ok();
		tareas();
		TarjetaBD t = tarjetas().get(0);
		int m = mes(), y = anio();
		// The renewal date is today as dd-MM-yyyy, and the new expiry follows the contract 2 rule.
		assertEquals(String.format("%02d-%02d-%d", new GregorianCalendar().get(Calendar.DAY_OF_MONTH), m, y), t.getFecharenovo());
		assertEquals("31-08-" + (m >= 9 ? y + 1 : y), t.getFechavenc());
		assertEquals(View.GONE, v.findViewById(R.id.BTNRENOVAR).getVisibility());
		pasar();
		// Once renewed, the fare is 0.75 again: 10 - 0.75 = 9.25.
		assertEquals("9.25", texto(R.id.TXTSALDO));
	}

	@Test
	public void rechargeIsRoundedToCentsAndCappedAt100() throws Exception {
		abrir();
		agregar("1111111", "Adulto Uno", 0, 0);
		recargar("2.30");
		assertEquals("2.30|2.30", texto(R.id.TXTRECARGA) + "|" + texto(R.id.TXTSALDO));
		TarjetaBD t = tarjetas().get(0);
		assertEquals("2.30|2.30", t.getUltirec() + "|" + t.getSaldoact());
		// Each recharge record holds the previous balance, the amount and the new balance.
		assertEquals("0.00|2.30|2.30", mov(datos().getAllRecTarjetas(t.getId()).get(0)));
		// An empty amount changes nothing.
		recargar("");
		assertEquals("2.30", texto(R.id.TXTSALDO));

		// 2.30 + 97.71 = 100.01, which is over 100, so the dialog refuses it and no recharge is
		// recorded; 97.70 reaches exactly 100.00.
		recargar("97.71");
		assertEquals("RECARGA INVALIDA", titulo(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals("2.30", texto(R.id.TXTSALDO));
		assertEquals(1, datos().getAllRecTarjetas(t.getId()).size());
		recargar("97.70");
		assertEquals("100.00", texto(R.id.TXTSALDO));
	}

	@Test
	public void movementsAndRechargesAreListedUnderTheTitleRow() throws Exception {
		abrir();
		agregar("1111111", "Adulto Uno", 0, 0);
		recargar("5");
		pasar();
		v.findViewById(R.id.IMGCONMOV).performClick();
		ListView l = (ListView) siguiente(index, ConsultaMovTarjeta.class).findViewById(R.id.LSTMOVTARJETA);
		// Row 0 is a title row, so one movement gives two rows, and item 1 is the first record.
		assertEquals(2, l.getCount());
		assertEquals("5.00|1.5|3.50", mov((Movimientos) l.getItemAtPosition(1)));
		View fila = l.getAdapter().getView(1, null, l);
		// The amount label puts S/. in front of the unformatted fare.
		assertEquals(" S/. 1.5", ((TextView) fila.findViewById(R.id.LBLIMPORTE)).getText().toString());

		v.findViewById(R.id.IMGCONREC).performClick();
		l = (ListView) siguiente(index, ConsultaMovTarjeta.class).findViewById(R.id.LSTMOVTARJETA);
		assertEquals(2, l.getCount());
		assertEquals("0.00|5.00|5.00", mov((Movimientos) l.getItemAtPosition(1)));
	}

	@Test
	public void cardsAreListedWithTheirCategoryAndDeleted() throws Exception {
		abrir();
		agregar("1111111", "Adulto Uno", 0, 0);
		agregar("4444444", "Universitario", 1, 2);
		v.findViewById(R.id.IMGCONTARJET).performClick();
		ConsultaTarjeta c = siguiente(index, ConsultaTarjeta.class);
		ListView l = (ListView) c.findViewById(R.id.LSTMOVTARJETA);
		assertEquals(3, l.getCount());
		// In this list, importex carries each card's category text, not its fare.
		assertEquals("PASAJE ADULTO|UNIVERSITARIO", ((TarjetaBD) l.getItemAtPosition(1)).getImportex() + "|"
				+ ((TarjetaBD) l.getItemAtPosition(2)).getImportex());

		AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping the title row opens no dialog; tapping a card row asks for confirmation, and the
		// delete runs as a background task.
		l.performItemClick(null, 0, 0);
		assertSame(antes, ShadowAlertDialog.getLatestAlertDialog());
		l.performItemClick(null, 1, 1);
		assertEquals("Confirma...", titulo(ok()));
		tareas();
		assertEquals(2, l.getCount());
		assertEquals(1, tarjetas().size());
		assertEquals("4444444", tarjetas().get(0).getNumber());
	}
}
