package zendaren.metrodelima.metrodelimal1;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import zendaren.metrodelima.util.VersionChecker;

/**
 * Splash screen: checks for a newer version in the background, then opens Index and closes itself.
 */
public class Carga extends Activity {


	private TextView mVersionActual;
	private TextView mVersionNueva;
	private ImageView progressBar;

	/** This Handler is used to post message back onto the main thread of the application */
	private Handler handler = new Handler();

	/** Provides version information about this application update */
	private VersionChecker cmdConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carga);


		// Created before the task starts, because backgroundDownload reads it from another thread.
		cmdConfig = new VersionChecker();

		// Java se llama al objeto mVersionActual que es referido al item con id verAc
		mVersionActual =(TextView)findViewById(R.id.verAc);
		// Java se llama al objeto mVersionNueva que es referido al item con id actualizacion_version_nueva
		mVersionNueva = (TextView)findViewById(R.id.actualizacion_version_nueva);

		Animation pbAnimation = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
		// Sets the animation to 1000 ms, whatever the resource declares.
		pbAnimation.setDuration(1000);
		progressBar = (ImageView) findViewById(R.id.imgProgressBar);
		progressBar.startAnimation(pbAnimation);

		new asyncCargar().execute();

	}

	private class asyncCargar extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute(){
			new Thread(new Runnable() {
				public void run(){
				}
			}).start();

		}

		@Override
		protected Void doInBackground(Void... Params) {
			try {
				// Run the version check on its own thread, then wait a moment
				Thread objectThread = new Thread(backgroundDownload, "VersionChecker");
				objectThread.start();

				// The sleep does not wait for the checker thread; Index opens only when
				// finishBackgroundDownload is posted, however long the check takes.
				Thread.sleep(1000);

			}catch(InterruptedException e){
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void paramVoid) {
		}

	}

	/**
	 * This thread is used to fetch the version data and run the update when a newer version exists
	 */
	private Runnable backgroundDownload = new Runnable(){
		public void run() {

			// Fetch the version data
			cmdConfig.getData(Carga.this);

			// Verify if there is a new version available
			if (cmdConfig.isNewVersionAvailable()){

				// If so, run the update
				try {
					// A failed update is only logged, and the flow still goes on to Index.
					cmdConfig.UpdateTxt(Carga.this);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// We are finished, make the notification
			handler.post(finishBackgroundDownload);

		}
	};

	/**
	 * Posted through handler, so it runs on the main thread and may touch the views.
	 */
	private Runnable finishBackgroundDownload = new Runnable() {
		public void run() {

			mVersionActual.setText( cmdConfig.getCurrentVersionCode()+"" );
			mVersionNueva.setText(cmdConfig.getLatestVersionCode()+"");

			Toast.makeText(getApplicationContext(), "BIENVENIDO", Toast.LENGTH_SHORT).show();
			Intent objIntent = new Intent (Carga.this,Index.class);
			startActivity(objIntent);
			// finish() takes the splash off the back stack, so Back from Index does not return
			// here.
			finish();

		}
	};



}
