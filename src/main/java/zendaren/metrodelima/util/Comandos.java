/*
 * Holds state shared across the app in static fields and reads JSON data from text files in the
 * app's internal storage. The getters and setters give instance-style access to that one shared
 * copy. getHoraSemana and getEstaciones turn a file into MenuP lists. getEstacionesX builds its
 * file name and array keys from horasemana and estacion, so both must be set first; it fills the
 * static lstHoraAsc and lstHoraDesc lists. CrearTxt and ReadTxt do the private file writing and
 * reading.
 */
package zendaren.metrodelima.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import zendaren.metrodelima.bean.Horas;
import zendaren.metrodelima.bean.MenuP;

public class Comandos {
	/**
	 * Each of these fields is static, so every Comandos instance reads and writes the same values.
	 */
	public static String horasemana ="";
	public static String opcionest ="";
	public static String estacion ="";	
	public static String namestacion ="";
	
	/**
	 * Both lists are null until getEstacionesX runs, so getHoraAsc and getHoraDesc return null
	 * before that.
	 */
	public static ArrayList<Horas> lstHoraAsc = null;
	public static ArrayList<Horas> lstHoraDesc = null;
	
	public static int idEstacion=0;
	public static String HoraElegir = "";
	public static String NumCard = "";
	public static String GPSEst ="";
	
	public void sethorasemana(String semana){		
		horasemana = semana;
	}
	public String gethorasemana(){
		return horasemana;
	}
	public void setopcionest(String opcion){		
		opcionest = opcion;
	}
	public String getopcionest(){
		return opcionest;
	}
	public void setestacion(String est){
		estacion = est;
	}
	public String getestacion(){
		return estacion;
	}
	public void setnamestacion(String est){
		namestacion = est;
	}
	public String getnamestacion(){
		return namestacion;
	}
	public ArrayList<Horas> getHoraAsc(){
		return lstHoraAsc;
	}
	public ArrayList<Horas> getHoraDesc(){
		return lstHoraDesc;
	}
	public void setidEstacion(int id){
		idEstacion=id;
	}
	public int getidEstacion(){
		return idEstacion;
	}
	public void setHoraElegir(String hora){
		HoraElegir=hora;
	}
	public String getHoraElegir(){
		return HoraElegir;
	}
	public void setNumCard(String numC){
		NumCard = numC;
	}
	public String getNumCard(){
		return NumCard;
	}
	public void setGPSEst(String GPSE){
		GPSEst = GPSE;
	}
	public String getGPSEst(){
		return GPSEst;
	}
	
	
	
	/**
	 * Expects an object holding a "DIASEMANA" array, and maps each entry's DIA to the link and
	 * DESC to the text. On any failure, including a missing file (ReadTxt gives "", which
	 * JSONObject rejects), it returns the entries parsed so far. The result may be empty but is
	 * never null.
	 */
	public ArrayList<MenuP> getHoraSemana(Context context){
		ArrayList<MenuP> listaMenuSNP = new ArrayList<MenuP>();
		try{			
			JSONObject jsonObj = new JSONObject(ReadTxt(context,"diasemana.txt"));
			JSONArray menu = jsonObj.getJSONArray("DIASEMANA");
			for (int i = 0; i < menu.length(); i++) {
				 JSONObject worker=menu.getJSONObject(i);
				 MenuP objMenuP = new MenuP();
				 objMenuP.setLink(worker.getString("DIA"));
				 objMenuP.setTexto(worker.getString("DESC"));
			     listaMenuSNP.add(objMenuP);
			}				
		}catch(Exception e){ e.printStackTrace();}
		
		return listaMenuSNP;
	}
	
	/*Obtener Estaciones*/
	public ArrayList<MenuP> getEstaciones(Context context){
		ArrayList<MenuP> listaMenuSNP = new ArrayList<MenuP>();
		try{			
			JSONObject jsonObj = new JSONObject(ReadTxt(context,"estacion.txt"));
			JSONArray menu = jsonObj.getJSONArray("ESTACION");
			for (int i = 0; i < menu.length(); i++) {
				 JSONObject worker=menu.getJSONObject(i);
				 MenuP objMenuP = new MenuP();
				 // The icon field holds the entry's index in the ESTACION array, not a resource.
				 objMenuP.setIcon(i);
				 objMenuP.setLink(worker.getString("CLAVE"));
				 objMenuP.setTexto(worker.getString("NOMBRE"));
				 objMenuP.setGps(worker.getString("GPS"));
			     listaMenuSNP.add(objMenuP);
			}				
		}catch(Exception e){ e.printStackTrace();}
		
		return listaMenuSNP;
	}
	
	/**
	 * Both lists are replaced with empty ones first, so a failed parse leaves them empty or partly
	 * filled rather than null.
	 */
	public void getEstacionesX(Context context){
		lstHoraAsc = new ArrayList<Horas>();
		lstHoraDesc = new ArrayList<Horas>();
		
		try{			
			// The file name is lowercased but the array keys keep the original case. For example,
			// horasemana "Ab" and estacion "Cd" read "abcd.txt" and the arrays "CdASC" and
			// "CdDESC".
			JSONObject jsonObj = new JSONObject(ReadTxt(context,horasemana.toLowerCase()+estacion.toLowerCase()+".txt"));
			JSONArray menu = jsonObj.getJSONArray(estacion+"ASC");
			for (int i = 0; i < menu.length(); i++) {
				 JSONObject worker=menu.getJSONObject(i);
				 Horas objHora = new Horas();
				 // HORA is split by position: characters 0–1 give the hour and 3–4 the minutes, so
				 // "05:30" gives "05" and "30". A shorter string throws, and parsing stops at that
				 // entry.
				 objHora.setHora(worker.getString("HORA").substring(0, 2));
				 objHora.setMin(worker.getString("HORA").substring(3,5));
				 lstHoraAsc.add(objHora);
			}
			// If the ASC array fails, the catch skips this loop, so lstHoraDesc stays empty.
			menu = jsonObj.getJSONArray(estacion+"DESC");
			for (int i = 0; i < menu.length(); i++) {
				 JSONObject worker=menu.getJSONObject(i);
				 Horas objHora = new Horas();
				 objHora.setHora(worker.getString("HORA").substring(0, 2));
				 objHora.setMin(worker.getString("HORA").substring(3,5));
				 lstHoraDesc.add(objHora);
			}
								
		}catch(Exception e){ e.printStackTrace();}		
	}
	
	/**
	 * MODE_PRIVATE replaces any existing file of that name. Errors inside the try are caught and
	 * reported only through the return value: "ok" on success, "" on failure.
	 */
	public String CrearTxt(Context contexto, String Texto, String Nametxt) throws IOException {
		/**Crear Fichero**/
		OutputStreamWriter fout;
		String txt="";
	    try {
	    fout = new OutputStreamWriter(contexto.openFileOutput(Nametxt, Context.MODE_PRIVATE));
	    	fout.write(Texto);//indicando contenido que tendrá
	        fout.close();
	        txt="ok";
	        Log.e("Ficheros", "Creado Exitosamente"+Nametxt);
	    } catch (Exception ex) {
	    	txt="";
	        Log.e("Ficheros", "Error al escribir fichero a memoria interna");
	    }
	    return txt;
	}
	
	/**
	 * Lines are joined without separators, so "a\nb" reads as "ab". A missing file and an empty
	 * file both return "".
	 */
	public String ReadTxt(Context contexto, String Nametxt) throws IOException{
		/**Lee el fichero**/
	    BufferedReader fin;
	    String txt = "";
	    try {
	    	StringBuilder buf = new StringBuilder();
	    	fin = new BufferedReader(new InputStreamReader(contexto.openFileInput(Nametxt)));
	    	String str;
	    	while ((str = fin.readLine()) != null) {
	    		buf.append(str);
	    	}
	        fin.close();	 
	        txt = buf.toString();
	    } catch (Exception ex) {
	    	txt = "";
	        Log.e("Ficheros", "Error al leer fichero desde files"+txt);
	    }
	    return txt;
	}
}
