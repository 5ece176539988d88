/*
 * Opens the card database "Tarjeta" through one shared SQLiteOpenHelper, obtained only from
 * getInstance. The nested classes hold the table and column names that the create statements are
 * built from and that other code can use to query. onCreate makes the Tarjetas, Movimientos and
 * Recarga tables when the database is first created. When DATABASE_VERSION is raised, onUpgrade
 * drops all three tables and rebuilds them, so stored rows are lost.
 */
package zendaren.metrodelima.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME= "Tarjeta";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on databases created with a lower
	 * version.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * The single cached helper is created on the first getInstance call and returned by every
	 * later call.
	 */
	private static MySQLiteOpenHelper mOpenHelper=null;
	
	public static class TablaTarjetas {
		public static String TABLA_TARJETA = "Tarjetas";
		
		public static String COLUMNA_ID = "id";
		public static String COLUMNA_NUMBER = "number";
		public static String COLUMNA_NAME = "name";
		public static String COLUMNA_FECHA = "fecha";
		public static String COLUMNA_TIPO = "tipo";
		public static String COLUMNA_IMPORTEX = "importex";
		public static String COLUMNA_SALDACT = "saldoact";
		public static String COLUMNA_ULTREC = "ultirec";
		public static String COLUMNA_FECHARENOVO = "fecharenovo";
		public static String COLUMNA_FECHAVENC = "fechavenc";
		public static String COLUMNA_ELIMINADO = "eliminado";
    }

	/**
	 * Movimientos rows refer to a card through the idtarjeta integer; no foreign-key constraint is
	 * declared.
	 */
	public static class TablaMovimient {
		public static String TABLA_MOVI = "Movimientos";
		
		public static String COLUMNA_IDTARJETA = "idtarjeta";
		public static String COLUMNA_ID = "id";
		public static String COLUMNA_FECHA = "fecha";
		public static String COLUMNA_SALDOLD = "saldold";
		public static String COLUMNA_IMPORTE = "importe";
		public static String COLUMNA_SALDONEW = "saldnew";
    }
	 
	public static class TablaRecarga {
		public static String TABLA_RECARGA = "Recarga";
		
		public static String COLUMNA_ID = "id";
		public static String COLUMNA_IDTARJETA = "idtarjeta";
		public static String COLUMNA_FECHA = "fecha";
		public static String COLUMNA_SALDVIEJ  = "saldviej";
		public static String COLUMNA_RECARGA = "recargax";
		public static String COLUMNA_SALDONUE = "saldnue";
    }
	
	/**
	 * In Tarjetas only tipo and eliminado are integers; the amounts and dates are stored as text,
	 * so they sort and compare as strings in SQL.
	 */
	private static final String DATABASE_CREATE = 
	"create table "+TablaTarjetas.TABLA_TARJETA+"("
	+TablaTarjetas.COLUMNA_ID+" integer primary key autoincrement, "
	+TablaTarjetas.COLUMNA_NUMBER+" text \tnot null,"
	+TablaTarjetas.COLUMNA_NAME+" text \tnot null,"
	+TablaTarjetas.COLUMNA_FECHA+" text \tnot null,"
	+TablaTarjetas.COLUMNA_TIPO+" integer\tnot null,"
	+TablaTarjetas.COLUMNA_IMPORTEX+" text \tnot null,"
	+TablaTarjetas.COLUMNA_SALDACT+" text\tnot null,"
	+TablaTarjetas.COLUMNA_ULTREC+" text \tnot null,"
	+TablaTarjetas.COLUMNA_FECHARENOVO+" text \tnot null,"
	+TablaTarjetas.COLUMNA_FECHAVENC+" text\tnot null,"
	+TablaTarjetas.COLUMNA_ELIMINADO+" integer\tnot null)";
	
	/**
	 * Built like the Tarjetas statement, with an autoincrement id and all other columns not null.
	 */
	private static final String DATABASE_CREATE2 =  
	//Agregando Movimientos a la etiqueta electronica
	"create table "+TablaMovimient.TABLA_MOVI+"("
	+TablaMovimient.COLUMNA_ID+" integer primary key autoincrement, "
	+TablaMovimient.COLUMNA_IDTARJETA+" integer not null, "
	+TablaMovimient.COLUMNA_FECHA+" text \tnot null,"
	+TablaMovimient.COLUMNA_SALDOLD+" text \tnot null, "
	+TablaMovimient.COLUMNA_IMPORTE+" text\tnot null,"
	+TablaMovimient.COLUMNA_SALDONEW+" text \tnot null) ";
	
	/**
	 * Recarga has the same layout as Movimientos, with columns for the old balance, the amount and
	 * the new balance.
	 */
	private static final String DATABASE_CREATE3 =  
	//Agregando Recarga a la etiqueta electronica
	"create table "+TablaRecarga.TABLA_RECARGA+"("
	+TablaRecarga.COLUMNA_ID+" integer  primary key autoincrement, "
	+TablaRecarga.COLUMNA_IDTARJETA+" integer not null,"
	+TablaRecarga.COLUMNA_FECHA+" text \tnot null,"
	+TablaRecarga.COLUMNA_SALDVIEJ+" text \tnot null, "
	+TablaRecarga.COLUMNA_RECARGA+" text\tnot null,"
	+TablaRecarga.COLUMNA_SALDONUE+" text \tnot null);";
	
	public static MySQLiteOpenHelper getInstance(Context ctx) {
	    if (mOpenHelper == null) {
	    // The application context is used so that the cached helper does not keep a reference to
	    // an activity.
	    mOpenHelper = new MySQLiteOpenHelper(ctx.getApplicationContext());
	    }
	    return mOpenHelper;
	   }
	
	/**
	 * The private constructor leaves getInstance as the only way to get a helper.
	 */
	private MySQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Each execSQL runs one create statement, so each table needs its own call.
		database.execSQL(DATABASE_CREATE); //Creando lista de tarjetas
		database.execSQL(DATABASE_CREATE2);//Creando Lista Movimientos de tarjeta
		database.execSQL(DATABASE_CREATE3);//Creando Lista Recarga de tarjeta
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// "if exists" lets the drop succeed even when a table was never created.
		database.execSQL("drop table if exists " + TablaTarjetas.TABLA_TARJETA);
		database.execSQL("drop table if exists " + TablaMovimient.TABLA_MOVI);
		database.execSQL("drop table if exists " + TablaRecarga.TABLA_RECARGA);
		// Recreates the empty tables with the current schema after the drops.
		onCreate(database);
	}
}
