package zendaren.metrodelima.metrodelimal1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.AbsSpinner;
import android.widget.ListView;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import zendaren.metrodelima.bean.Horas;
import zendaren.metrodelima.util.Comandos;
import zendaren.metrodelima.util.MySQLiteOpenHelper;
import zendaren.metrodelima.util.VersionChecker;

/** Test helper: starts the app as Android does and steps its background work by hand. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.SpinnerPlataforma.class)
public abstract class AppTest {
	protected PausedExecutorService tareas;
	protected Activity carga;

	@Before
	public void preparar() throws Exception {
		tareas = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tareas);
		// Nothing listens on the discard port, so the update check fails at once.
		VersionChecker.INFO_FILE = "http://127.0.0.1:9/version.txt";
		// The helper is a process-wide singleton; each test has a new application and database.
		Field f = MySQLiteOpenHelper.class.getDeclaredField("mOpenHelper");
		f.setAccessible(true);
		f.set(null, null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the queued AsyncTasks' doInBackground, then their onPostExecute. */
	protected void tareas() {
		tareas.runAll();
		idle();
	}

	/** Starts the manifest's launcher activity and returns Index once Carga has opened it. */
	protected Index iniciar() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(c.getPackageName());
		ResolveInfo ri = c.getPackageManager().resolveActivity(main, 0);
		carga = Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		tareas();
		Intent next = null;
		for (int i = 0; i < 400 && next == null; i++) {
			Thread.sleep(25);
			idle();
			next = shadowOf(carga).getNextStartedActivity();
		}
		assertEquals(Index.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Index.class, next).setup().get();
	}

	/** Taps option n (1 to 8) of the drawer. */
	protected static void opcion(Index index, int n) {
		ListView lista = (ListView) index.findViewById(R.id.lista);
		lista.performItemClick(null, n, lista.getItemIdAtPosition(n));
		idle();
	}

	/** The day's timetable at a station in one direction, as the app reads it. */
	protected List<Horas> horario(String dia, String estacion, boolean asc) {
		Comandos cmd = new Comandos();
		cmd.sethorasemana(dia);
		cmd.setestacion(estacion);
		cmd.getEstacionesX(carga);
		return asc ? cmd.getHoraAsc() : cmd.getHoraDesc();
	}

	/** Taps item n of a list of the screen on show. */
	protected static void tocar(Index index, int lista, int n) {
		ListView l = (ListView) pantalla(index).getView().findViewById(lista);
		l.performItemClick(null, n, n);
		idle();
	}

	protected static Fragment pantalla(Activity index) {
		return index.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Builds the activity that the given one started last, checking its class. */
	protected static <T extends Activity> T siguiente(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * Robolectric's own AbsSpinner shadow calls the listener on every setSelection, even for the
	 * item already selected, which FragTarjeta's listener answers with setSelection again. This
	 * one leaves Android's code, which notifies only a change, after layout.
	 */
	@Implements(AbsSpinner.class)
	public static class SpinnerPlataforma extends org.robolectric.shadows.ShadowAdapterView<android.widget.SpinnerAdapter> {
	}
}
