/*
 * Runs a navigation-drawer activity whose list shows the entries from cmdConfig.getMenus() between
 * an inflated header and footer, and swaps a content fragment into content_frame for the chosen
 * entry. Both item clicks and startup go through MostrarFragment. It writes static Comandos state
 * (opcionest, NumCard) before it creates the fragment, saves the position to Position.txt and then
 * replaces the fragment. At startup the saved position is read back, so the app reopens on the
 * last screen. Releasing Back opens a confirmation dialog that can finish the activity.
 */
package zendaren.metrodelima.metrodelimal1;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import zendaren.metrodelima.adapter.OptionP;
import zendaren.metrodelima.bean.MenuP;
import zendaren.metrodelima.fragment.FragConocer;
import zendaren.metrodelima.fragment.FragEmail;
import zendaren.metrodelima.fragment.FragHorario;
import zendaren.metrodelima.fragment.FragLlamadas;
import zendaren.metrodelima.fragment.FragTarjeta;
import zendaren.metrodelima.util.Comandos;
import zendaren.metrodelima.util.VersionChecker;

public class Index extends Activity{
	/**
	 * Comandos keeps all its state in static fields, so values set through this instance are
	 * visible to every other Comandos instance.
	 */
	private VersionChecker cmdConfig = new VersionChecker();
	private Comandos cmdComand = new Comandos();
	Dialog customDialog = null;
	ArrayList<MenuP> lstmenus = null;
	private DrawerLayout NavDrawerLayout;	
	private ListView NavList;	
	private ActionBarDrawerToggle mDrawerToggle;	 
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	
	ProgressDialog dialog;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
			
		NavDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		NavList = (ListView) findViewById(R.id.lista);
		View header = getLayoutInflater().inflate(R.layout.header, null);
		View footer = getLayoutInflater().inflate(R.layout.footer, null);
		NavList.addHeaderView(header);
		NavList.addFooterView(footer);
		// The header is added before the adapter, so it takes list position 0 and adapter item i
		// sits at position i+1.
		NavList.setAdapter(new OptionP(this,cmdConfig.getMenus()));		
		mTitle = mDrawerTitle = getTitle();		
		// The two string resources are the open and close descriptions for the drawer icon shown
		// in the action bar.
		mDrawerToggle = new ActionBarDrawerToggle(
				this, NavDrawerLayout,
				R.drawable.ic_drawer,
				R.string.app_name,
				R.string.Elegir){
			
			@Override
			public void onDrawerClosed(View view) {
				
				 Log.e("Cerrado completo","!!");
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {				
				Log.e("Apertura completa","!!");
			}
			
		};
		
		
		// Without this listener the toggle would not track drawer slides, and its icon would not
		// follow the drawer state.
		NavDrawerLayout.setDrawerListener(mDrawerToggle);
		// Enables the home icon so that taps on it reach onOptionsItemSelected and the toggle.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		//Selección de opciones
		NavList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header (position 0) and the footer have no MenuP, so they get a fixed title
				// instead of reading a link.
				MenuP opcion = (MenuP) parent.getItemAtPosition(position);
				if(opcion != null){
					Log.e("position",position+" "+opcion.getLink());
					MostrarFragment(position,opcion.getLink());				
				}else{
					MostrarFragment(position,"METRO DE LIMA");
				}
			}
		});
		try {
			// ReadTxt returns "" when Position.txt is missing, so parseInt throws and the catch
			// below opens position 1. A saved header position, such as 0, gives a null item, and
			// opcion.getLink() throws, which leads to the same fallback.
			MenuP opcion = (MenuP) NavList.getItemAtPosition(Integer.parseInt(cmdComand.ReadTxt(getApplicationContext(), "Position.txt")));
			MostrarFragment(Integer.parseInt(cmdComand.ReadTxt(getApplicationContext(), "Position.txt")),opcion.getLink());
		} catch (Exception e) {
			e.printStackTrace();
			MostrarFragment(1,"METRO DE LIMA");
		}		
	}	
	
	/**
	 * Positions 1, 2, 3 and 7 all create FragHorario and differ only in the opcionest value ("",
	 * "EstacionFalta", "Simular", "Rutas"). That value is set before the fragment exists, so the
	 * fragment can read it through Comandos.
	 */
	private void MostrarFragment(int position, String title){
		Fragment fragment=null;		
		switch (position) {		
			case 1: //Estaciones Rutas Frecuencia
				cmdComand.setopcionest(""); 
				fragment =  new FragHorario();			
				break;
			case 2: //Estaciones Rutas Frecuencia
				cmdComand.setopcionest("EstacionFalta"); 
				fragment =  new FragHorario();			
				break;
			case 3: //Estaciones Rutas Frecuencia
				cmdComand.setopcionest("Simular"); 
				fragment =  new FragHorario();			
				break;
			case 4: //Tarjeta
				try {
					// ReadTxt catches its own read errors and returns "", so a missing CardNum.txt
					// leaves NumCard empty.
					cmdComand.setNumCard(cmdComand.ReadTxt(getApplicationContext(), "CardNum.txt"));
				} catch (Exception e) {
					e.printStackTrace();
					cmdComand.setNumCard("0");
				}
				fragment =  new FragTarjeta();			
				break;				
			case 5: //Guias de Acceso
				fragment =  new FragEmail();
				break;
			case 6: //Conoce Metro de Lima
				fragment =  new FragConocer();
				break;
			case 7: //Rutas
				cmdComand.setopcionest("Rutas"); 
				fragment =  new FragHorario();
				break;
			case 8: 
				fragment =  new FragLlamadas();			
				break;	
			// Position 0 (the header), the footer and any position above 8 leave fragment null, so
			// the screen and the title stay as they were.
			default:
				break;
		}
		//Guardando la posicion 
		try {
			// The position is saved even when no fragment was chosen. A saved 0 is turned into
			// position 1 at the next startup by the catch in onCreate.
			cmdComand.CrearTxt(getApplicationContext(), position+"", "Position.txt");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The item is checked, the title set and the drawer closed only when a fragment actually
		// replaced the content.
		if(fragment != null){
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			NavList.setItemChecked(position, true);
			NavList.setSelection(position);
			setTitle(title);
			NavDrawerLayout.closeDrawer(NavList);
		}
	
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the activity state is restored so that the drawer icon matches whether the
		// drawer is open.
		mDrawerToggle.syncState();		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean mItemSelected;
		// The toggle consumes taps on the home icon and opens or closes the drawer; every other
		// item goes to the default handling.
		if(mDrawerToggle.onOptionsItemSelected(item)){
			Log.e("mDrawerToggle pushed", "x");
			mItemSelected = true;
		}else{
			mItemSelected = super.onOptionsItemSelected(item);
		}		
		return mItemSelected;
	}
	
	@Override
	public boolean onKeyUp(int keycode, KeyEvent e) {
		// Back released after a press that this activity received asks before closing.
		if (keycode == KeyEvent.KEYCODE_BACK && e.isTracking() && !e.isCanceled()) { Salir(); return true; }
	 	    // Keys other than a tracked, uncanceled Back keep the default behaviour.
	 	    return super.onKeyUp(keycode, e);
	 	} 
	
	/**
	 * The dialog is kept in customDialog so that both button listeners can dismiss it.
	 */
	public void Salir(){		
		customDialog = new Dialog(this);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Because it cannot be cancelled, Back and outside taps do not close it; only the aceptar
		// and cancelar buttons do.
		customDialog.setCancelable(false);
		customDialog.setContentView(R.layout.dialogwindow);
		((TextView) customDialog.findViewById(R.id.titulo)).setText("Cerrar Sesión");
		((TextView) customDialog.findViewById(R.id.contenido)).setText("¿Seguro que desea cerrar la sesión?");
		((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				Log.e("CloseS","Error");
				// Aceptar dismisses the dialog before finish() so the activity closes without a
				// dialog still showing.
				finish();
			}
		});
		((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				customDialog.dismiss();				
			}
		});
		customDialog.show();		
	}
}
