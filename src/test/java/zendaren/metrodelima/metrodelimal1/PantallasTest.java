/*
 * Opens options 5 to 8 of the drawer and checks the Intent each screen starts, read from the
 * started-activity queue of Index. The mail form is checked both for its refusal and for the
 * chooser it sends. The social images, the route request through Rutas and the dialer are checked
 * for their action and data.
 */
package zendaren.metrodelima.metrodelimal1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PantallasTest extends AppTest {

	/**
	 * Takes the next started intent off the queue, or null if none was started, so each check sees
	 * only what the last tap launched.
	 */
	private static Intent iniciado(Index index) {
		return shadowOf(index).getNextStartedActivity();
	}

	@Test
	public void guiaClienteSendsTheMailOnlyWithBothFieldsFilled() throws Exception {
		Index index = iniciar();
		opcion(index, 5);
		View v = pantalla(index).getView();
		EditText asunto = (EditText) v.findViewById(R.id.TXTASUNTO), cuerpo = (EditText) v.findViewById(R.id.TXTBODY);
		// A subject of " a " counts as not filled in: the form shows a toast, moves focus to the
		// subject and starts nothing.
		asunto.setText(" a ");
		cuerpo.setText("Consulta sobre los trenes");
		cuerpo.requestFocus();
		v.findViewById(R.id.btnEnviarEmail).performClick();
		assertEquals("COMPLETE TODOS LOS CAMPOS ANTES DE ENVIAR MENSAJE.", ShadowToast.getTextOfLatestToast());
		assertTrue(asunto.isFocused());
		assertNull(iniciado(index));

		asunto.setText("Horarios");
		v.findViewById(R.id.btnEnviarEmail).performClick();
		Intent chooser = iniciado(index);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent travels inside the chooser as EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"contacto@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Horarios", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Consulta sobre los trenes", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void conocenosOpensEachPage() throws Exception {
		Index index = iniciar();
		opcion(index, 6);
		View v = pantalla(index).getView();
		String paginas = "";
		for (int id : new int[] {R.id.imgFace, R.id.imgTwi, R.id.imgYou, R.id.imgWebSite}) {
			v.findViewById(id).performClick();
			Intent i = iniciado(index);
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			paginas += i.getDataString() + " ";
		}
		assertEquals("https://www.facebook.com/Lineauno.pe https://twitter.com/Lineaunope "
				+ "https://www.youtube.com/user/Lineaunope http://www.lineauno.pe/ ", paginas);
	}

	@Test
	public void comoLlegarAsksTheMapForDirectionsToTheStation() throws Exception {
		Index index = iniciar();
		opcion(index, 7);
		assertEquals(View.VISIBLE, pantalla(index).getView().findViewById(R.id.rlEstacion).getVisibility());
		// The stored "lat,lng" of station 15 reaches the map as the destination query parameter,
		// and Rutas finishes right after starting the map.
		tocar(index, R.id.LSTESTACION, 15);
		Rutas rutas = siguiente(index, Rutas.class);
		Intent mapa = shadowOf(rutas).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mapa.getAction());
		assertEquals("-12.0590,-77.0213", mapa.getData().getQueryParameter("destination"));
		assertTrue(rutas.isFinishing());
	}

	@Test
	public void llamadasOpensTheDialerWithTheNumber() throws Exception {
		Index index = iniciar();
		opcion(index, 8);
		pantalla(index).getView().findViewById(R.id.txtBomberos).performClick();
		Intent i = iniciado(index);
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:116", i.getDataString());
	}
}
