/*
 * Checks the app's startup update against a local HTTP server on a fixed port that serves files
 * from stubs and counts requests for configuration.txt. Each test calls servir before iniciar so
 * that VersionChecker reads version.txt from that server. The tests then compare the shown
 * versions, the download count and the first weekday train time.
 */
package zendaren.metrodelima.metrodelimal1;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import zendaren.metrodelima.bean.Horas;
import zendaren.metrodelima.util.Comandos;
import zendaren.metrodelima.util.VersionChecker;

/** Starts the app against stubs/, the update server's files, served on this machine. */
public class UpdateTest extends AppTest {
	private HttpServer server;
	private int descargas;
	private boolean sinDescarga;

	private void servir() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext("/", ex -> {
			File f = new File("stubs", ex.getRequestURI().getPath());
			// The count rises even when the 503 below is sent, so a refused download still counts
			// as one.
			if (f.getName().equals("configuration.txt")) descargas++;
			byte[] b = Files.readAllBytes(f.toPath());
			// Only configuration.txt is refused, and the file body is still written after a 503
			// status.
			ex.sendResponseHeaders(sinDescarga && f.getName().equals("configuration.txt") ? 503 : 200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		VersionChecker.INFO_FILE = "http://127.0.0.1:8765/version.txt";
	}

	@After
	public void parar() {
		// Stopping with no delay frees port 8765 for the next test's server.
		if (server != null) server.stop(0);
	}

	private String versiones() {
		return ((TextView) carga.findViewById(R.id.verAc)).getText() + "/"
				+ ((TextView) carga.findViewById(R.id.actualizacion_version_nueva)).getText();
	}

	/** First train toward Bayovar from Villa El Salvador on weekdays, as the app reads it. */
	private String primerTren() {
		Horas primero = horario("L", "E1", true).get(0);
		return primero.getHora() + ":" + primero.getMin();
	}

	@Test
	public void newerVersionReplacesTheDataOnceOnStart() throws Exception {
		servir();
		iniciar();
		assertEquals("1/2", versiones());
		assertEquals(1, descargas);
		assertEquals("06:05", primerTren());
		assertEquals(26, new Comandos().getEstaciones(carga).size());

		// A second start against the same server must not download again, so the count stays 1.
		iniciar();
		assertEquals("2/2", versiones());
		assertEquals(1, descargas);
	}

	@Test
	public void failedDownloadLeavesTheDataAsItIs() throws Exception {
		servir();
		sinDescarga = true;
		iniciar();
		assertEquals("1/2", versiones());
		assertEquals(1, descargas);
		assertEquals("06:00", primerTren());
	}

	@Test
	public void unreachableServerLeavesTheDataAsItIs() throws Exception {
		servir();
		iniciar();
		server.stop(0);
		// Setting server to null keeps parar from stopping it a second time.
		server = null;
		iniciar();
		assertEquals("2/0", versiones());
		assertEquals("06:05", primerTren());
	}
}
