/*
 * Keeps a local version number and a set of app-private text files, and compares that number with
 * one fetched over HTTP. getData must run first. It fills currentVersionCode from the stored
 * version text, seeding the files from raw resources when none exist. It also fills
 * latestVersionCode and the shared downloadURL from the remote JSON. isNewVersionAvailable
 * compares the two codes, and UpdateTxt downloads from downloadURL to rebuild the files from a
 * "GENERATETXT" array of NAME/BODY pairs, each written through CrearTxt.
 */
package zendaren.metrodelima.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zendaren.metrodelima.bean.MenuP;
import zendaren.metrodelima.metrodelimal1.R;

public class VersionChecker {

	/**
	 * Keeps its prior value, 0 on a new instance, when the local version text cannot be parsed,
	 * since getData does not reset it.
	 */
	private int currentVersionCode;
	/**
	 * Public, static and non-final, so any code can change the address getData fetches.
	 */
	public static String INFO_FILE= "http://updates.example/metrolima/version.txt";


	
	/**
	 * Static, so every instance shares the last value set by any getData call; UpdateTxt reads it.
	 */
	private static String downloadURL;
	/**
	 * Stays 0 when the remote fetch fails, since getData resets it before downloading.
	 */
	private int latestVersionCode;
	
	/**
	 * Builds a new list of eight entries in fixed order, each pairing a link key with display
	 * text.
	 */
	public ArrayList<MenuP> getMenus(){
		ArrayList<MenuP> listaMenuSNP = new ArrayList<MenuP>();
		MenuP objMenuP = new MenuP();
		objMenuP.setLink("HORARIOS");
		objMenuP.setTexto("Consulta Horarios");
		listaMenuSNP.add(objMenuP);
		MenuP objMenuP1 = new MenuP();
		objMenuP1.setLink("HORA DEL TREN");
		objMenuP1.setTexto("A que hora llega el tren?");
		listaMenuSNP.add(objMenuP1);
		MenuP objMenuP2 = new MenuP();
		objMenuP2.setLink("SIMULADOR");
		objMenuP2.setTexto("Simulador de horarios");
		listaMenuSNP.add(objMenuP2);
		MenuP objMenuP3 = new MenuP();
		objMenuP3.setLink("MI TARJETA");
		objMenuP3.setTexto("Mis tarjetas");
		listaMenuSNP.add(objMenuP3);
		MenuP objMenuP4 = new MenuP();
		objMenuP4.setLink("GUÍA CLIENTE");
		objMenuP4.setTexto("Guía Cliente");
		listaMenuSNP.add(objMenuP4);
		MenuP objMenuP5 = new MenuP();
		objMenuP5.setLink("CONÓCENOS");
		objMenuP5.setTexto("Conoce a Línea 1");
		listaMenuSNP.add(objMenuP5);
		MenuP objMenuP6 = new MenuP();
		objMenuP6.setLink("GOOGLE MAPS");
		objMenuP6.setTexto("Como llegar aquí?");
		listaMenuSNP.add(objMenuP6);
		MenuP objMenuP7 = new MenuP();
		objMenuP7.setLink("SERVICIOS");
		objMenuP7.setTexto("Llamadas de Emergencia");
		listaMenuSNP.add(objMenuP7);
		
		
		return listaMenuSNP;
	}
	/**
	 * Runs two independent phases, local then remote, each with its own try, so a failure in one
	 * does not stop the other.
	 */
	public void getData(Context c) {
		
		// Resetting first means a failed download leaves 0 and "" instead of values from an
		// earlier call.
		latestVersionCode = 0;
		downloadURL = "";
		
		String version = "";
		String aux = "";
		StringBuilder stringBuilder = new StringBuilder();

	    

		try {
			
    		// ReadTxt returns "" for a missing or unreadable file, and that empty result is what
    		// triggers the first-run seeding below.
    		version=ReadTxt(c,"version.txt");
    		if(version.equalsIgnoreCase("")){
    			// Sin copia local: se usan los recursos raw y se regeneran los ficheros
	            try {
	            	InputStream fraw =
	            		c.getResources().openRawResource(R.raw.version);

	            	BufferedReader brin = 
	            	    new BufferedReader(new InputStreamReader( fraw ));
	            	String line = null;
	            	while ((line = brin.readLine()) != null) {
	            	    stringBuilder.append(line);
	            	}

	            	fraw.close();
            		version = stringBuilder.toString();
            		// A fresh builder keeps the configuration text from being appended to the
            		// version text just read.
            		stringBuilder = new StringBuilder();
            		
            		fraw =
		            		c.getResources().openRawResource(R.raw.configuration);
		
		            	brin = 
		            	    new BufferedReader(new InputStreamReader( fraw ));
		            	line = null;
		            	while ((line = brin.readLine()) != null) {
		            	    stringBuilder.append(line);
		            	}
		
		            	fraw.close();
	            		aux = stringBuilder.toString();
	            		
	            		// Each GENERATETXT element's BODY is written to a private file named by
	            		// its NAME, so later ReadTxt calls can find these files.
	            		JSONObject jsonObject = new JSONObject(aux);
	            		JSONArray menu = jsonObject.getJSONArray("GENERATETXT");
				    	for( int i=0 ; i< menu.length(); i++){
			                
				    		JSONObject worker = menu.getJSONObject(i);
			                String BODY = worker.getString("BODY");
			                String NAME = worker.getString("NAME");
			                CrearTxt(c,BODY,NAME);
			            }
				    	
	            } catch (Exception e) {
	                Log.e("Ficheros","Error al leer fichero desde recurso raw"+aux);
	        		// If either raw read or the parse fails, this literal is parsed below instead,
	        		// so currentVersionCode becomes 1.
	        		version="{'version':1,'downloadURL':'http://updates.example/metrolima/configuration.txt'}";
	            }	    			
	 			
    		}
    		// Text that is not a JSON object with an int "version" key falls to the outer catch,
    		// leaving currentVersionCode unchanged.
    		JSONObject json = new JSONObject(version);
    		currentVersionCode = json.getInt("version");

			
		} catch (Exception e) {
			Log.e("E Config", e.toString());
		        
		}
    	
		

			//internet
		
		try {
			
			URL updateURL = new URL(INFO_FILE);

			// Descarga
			String data = downloadHttp(updateURL); // No JSONObject para respuesta y hasta poder verificarlo como JSON.

			// Deserialización
			JSONObject json = new JSONObject(data);

			// Lectura de datos
			latestVersionCode = json.getInt("version");
			// If "downloadURL" is missing, latestVersionCode has already been set while
			// downloadURL stays "".
			downloadURL = json.getString("downloadURL");
			Log.d("AutoUpdate", "Datos obtenidos con éxito");
		} catch (JSONException e) {
			Log.e("AutoUpdate", "Ha habido un error con el JSON", e);
		} catch (IOException e) {
			Log.e("AutoUpdate", "Ha habido un error con la descarga", e);
		} catch (Exception e) {
			Log.e("AutoUpdate", "Ha habido un error", e);
		}
	
	}

	/**
	 * Example: current 3 and latest 4 gives true; after a failed fetch latest is 0, so any current
	 * code of 0 or more gives false.
	 */
	public boolean isNewVersionAvailable() {
		return getLatestVersionCode() > getCurrentVersionCode();
	}

	/*******************************************************************
	 * Geters and Setters *
	 *******************************************************************/

	public int getCurrentVersionCode() {
		return currentVersionCode;
	}


	public int getLatestVersionCode() {
		return latestVersionCode;

	}

	/*******************************************************************
	 * Utilidades *
	 *******************************************************************/
	

	/**
	 * Descarga una página web a un String.
	 * 
	 * @param url
	 *            URL a descargar
	 * @return String con la respuesta
	 * @throws IOException
	 *             Posible excepción de la conexión
	 */
	private static String downloadHttp(URL url) throws IOException {
		// Blocking GET with 5-second connect and read timeouts; an HTTP error status makes
		// getInputStream throw IOException to the caller.
		HttpURLConnection c = (HttpURLConnection) url.openConnection();

		c.setRequestMethod("GET");
		c.setReadTimeout(5000);
		c.setConnectTimeout(5000);
		c.setUseCaches(false);
		c.connect();

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				c.getInputStream()));

		StringBuilder stringBuilder = new StringBuilder();

		String line;
		while ((line = reader.readLine()) != null) {
			// Line breaks are restored as "\n", unlike ReadTxt, which drops them.
			stringBuilder.append(line + "\n");
		}
		
		return stringBuilder.toString();
	}

	/**
	 * Overwrites nametext in private storage with msg; returns "ok", or "" on any failure instead
	 * of throwing.
	 */
	public String CrearTxt(Context c,String msg,String nametext) throws IOException{
		String txt="ok";

	    try
	    {
	        OutputStreamWriter fout = new OutputStreamWriter(c.openFileOutput(nametext, Context.MODE_PRIVATE));
	         
	        // The finally closes the writer even when the write throws.
	        try { fout.write(msg); }
	        finally { fout.close(); }
	        Log.e("Ficheros","Creado Exitosamente"+nametext);
	    }
	    
	    catch (Exception e)
	    {
	        Log.e("Ficheros", "Error al escribir fichero a memoria interna");
	        txt="";
	    }
		return txt;
	}
	
	/**
	 * Joins lines with no separator; a missing file, an unreadable file and an empty file all
	 * return "".
	 */
	public String ReadTxt(Context c,String nametext) throws IOException{
		String txt="";
		StringBuilder stringBuilder = new StringBuilder();
		
		try{


        	BufferedReader reader = new BufferedReader(new InputStreamReader(c.openFileInput(nametext)));
        	String line = null;
        	while ((line = reader.readLine()) != null) {
        	    stringBuilder.append(line);
        	}
        	reader.close();
    		txt = stringBuilder.toString();

		}catch (Exception e){
            Log.e("Ficheros","Error al leer fichero desde files"+txt);
    		txt="";
		}
		
        return txt;
	}
	/**
	 * Returns the raw version resource text, or the built-in literal with version 1 if reading it
	 * throws.
	 */
	public String ReadTxtRaw(Context c,String nametext) throws IOException{
		String version="{'version':1,'downloadURL':'http://updates.example/metrolima/configuration.txt'}";
		
		StringBuilder stringBuilder = new StringBuilder();
		
        try {
            InputStream fraw =
            		c.getResources().openRawResource(R.raw.version);

            BufferedReader brin = 
            	    new BufferedReader(new InputStreamReader( fraw ));
        	String line = null;
        	while ((line = brin.readLine()) != null) {
        	    stringBuilder.append(line);
        	}
        	fraw.close();
    		version = stringBuilder.toString();

        } catch (Exception e){

        }
        return version;
	}
	/**
	 * Needs getData to have set downloadURL; if it is still "", the URL constructor throws
	 * MalformedURLException, an IOException, and no file is touched.
	 */
	public void UpdateTxt(Context c) throws IOException{
		// The listing is taken before the download, so only files that existed at the start are
		// deleted.
		String[] lista_ficheros= c.fileList();

		Log.e("conteo",""+lista_ficheros.length);
		try {
			
			// Descarga
			String data = downloadHttp(new URL(downloadURL)); // No JSONObject para respuesta y hasta poder verificarlo como JSON.

			// Deserialización
					JSONObject jsonObject = new JSONObject(data);
					
					JSONArray menu = jsonObject.getJSONArray("GENERATETXT");
		
			// Only data that downloaded and parsed replaces the local files
			for (int i= 0;i < lista_ficheros.length;i++){
				// Deletes every file in the app's private directory, including ones not named in
				// the new list.
				c.deleteFile(lista_ficheros[i]);
			}
			

			String[] lista_ficheros2= c.fileList();
			Log.e("conteo 2",""+lista_ficheros2.length);
			    	// A failing CrearTxt returns "" and the loop goes on, but a bad element throws
			    	// out of the loop after the deletions, so only earlier entries are recreated.
			    	for( int i=0 ; i< menu.length(); i++){
		                
			    		JSONObject worker = menu.getJSONObject(i);
			                
			                String BODY = worker.getString("BODY");
			                String NAME = worker.getString("NAME");
			                CrearTxt(c,BODY,NAME);
			                
			                
			            }
					
			
		} catch (JSONException e) {
			Log.e("AutoUpdate", "Ha habido un error con el JSON", e);
		} catch (IOException e) {
			Log.e("AutoUpdate", "Ha habido un error con la descarga", e);
		} catch (Exception e) {
			Log.e("AutoUpdate", "Ha habido un error con el JSON", e);
		}
	
	}
}
