package zendaren.metrodelima.metrodelimal1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import zendaren.metrodelima.util.Comandos;

/**
 * Asks the map app for directions to the station picked in FragHorario, whose "lat,lng" is in
 * Comandos.getGPSEst(), then closes itself.
 */
public class Rutas extends Activity {
	private Comandos cmdComand = new Comandos();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent objIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + cmdComand.getGPSEst()));
		startActivity(objIntent);
		finish();
	}
}
