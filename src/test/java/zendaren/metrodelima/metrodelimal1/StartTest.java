/*
 * Checks start-up and the drawer: the launcher activity writes the data and opens Index, and each
 * of the eight options shows its fragment. It also checks that the chosen option survives into a
 * new Index and that back asks before closing. atras sends a full back key press and runs the main
 * looper, so dialogs and fragment changes appear before the next check.
 */
package zendaren.metrodelima.metrodelimal1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zendaren.metrodelima.fragment.FragConocer;
import zendaren.metrodelima.fragment.FragEmail;
import zendaren.metrodelima.fragment.FragHorario;
import zendaren.metrodelima.fragment.FragLlamadas;
import zendaren.metrodelima.fragment.FragTarjeta;
import zendaren.metrodelima.util.Comandos;

public class StartTest extends AppTest {

	@Test
	public void startWritesDataOpensIndexAndEveryOption() throws Exception {
		Index index = iniciar();
		assertEquals("1", ((TextView) carga.findViewById(R.id.verAc)).getText().toString());
		assertEquals("0", ((TextView) carga.findViewById(R.id.actualizacion_version_nueva)).getText().toString());
		assertEquals("BIENVENIDO", ShadowToast.getTextOfLatestToast());
		assertTrue(carga.isFinishing());
		assertEquals(26, new Comandos().getEstaciones(index).size());

		ListView lista = (ListView) index.findViewById(R.id.lista);
		assertEquals(10, lista.getCount()); // header, eight options, footer
		assertTrue(pantalla(index) instanceof FragHorario);
		Class<?>[] pantallas = {FragHorario.class, FragHorario.class, FragHorario.class, FragTarjeta.class,
				FragEmail.class, FragConocer.class, FragHorario.class, FragLlamadas.class};
		// Positions 1 to 8 follow the order of the pantallas array, and four of the options share
		// FragHorario.
		for (int n = 1; n <= 8; n++) {
			opcion(index, n);
			assertEquals(pantallas[n - 1], pantalla(index).getClass());
		}
		// The footer has no option behind it: the screen stays.
		opcion(index, 9);
		assertTrue(pantalla(index) instanceof FragLlamadas);
	}

	@Test
	public void lastOptionIsRestoredAndBackAsksBeforeClosing() throws Exception {
		Index index = iniciar();
		opcion(index, 6);
		// A second Index built from scratch shows the last option picked, so that choice is kept
		// outside the first activity.
		Index otra = Robolectric.buildActivity(Index.class).setup().get();
		assertTrue(pantalla(otra) instanceof FragConocer);
		assertEquals("CONÓCENOS", otra.getTitle().toString());

		atras(otra);
		Dialog salir = ShadowDialog.getLatestDialog();
		assertTrue(salir.isShowing());
		// Cancelar only hides the dialog and leaves the activity running; aceptar finishes it.
		salir.findViewById(R.id.cancelar).performClick();
		assertFalse(salir.isShowing());
		assertFalse(otra.isFinishing());
		atras(otra);
		ShadowDialog.getLatestDialog().findViewById(R.id.aceptar).performClick();
		assertTrue(otra.isFinishing());
	}

	static void atras(android.app.Activity a) {
		// Both the down and the up event are sent, making a full press for handlers that act on
		// either one.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
