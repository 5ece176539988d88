/*
 * Stores and reads cards, their trip movements and their recharges in three SQLite tables, reached
 * through the MySQLiteOpenHelper instance. open() must run before any other method, because db
 * stays null until it fetches the writable database. Writes go through ContentValues inserts and
 * updates. Reads turn each cursor row into a TarjetaBD or Movimientos bean by column position, so
 * the column arrays and the cursorTo methods must change together. Deleting a card only sets its
 * deleted flag to 1, and getAllTarjetas lists only rows whose flag is 0, so deleted cards stay in
 * the table.
 */
package zendaren.metrodelima.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import zendaren.metrodelima.bean.Movimientos;
import zendaren.metrodelima.bean.TarjetaBD;
import zendaren.metrodelima.util.MySQLiteOpenHelper;

public class TarjetaDataSource {
    /**
     * Set only by open(); every query and write method reads it.
     */
    private SQLiteDatabase db;
    private MySQLiteOpenHelper dbHelper;
    /**
     * This order fixes the indexes read in cursorToTarjeta: 0 is the id and 10 is the deleted flag.
     * Reordering it means changing every getter there.
     */
    private String[] columnas = {MySQLiteOpenHelper.TablaTarjetas.COLUMNA_ID ,
                                 MySQLiteOpenHelper.TablaTarjetas.COLUMNA_NUMBER,
                                 MySQLiteOpenHelper.TablaTarjetas.COLUMNA_NAME ,
                                 MySQLiteOpenHelper.TablaTarjetas.COLUMNA_FECHA,
                                 MySQLiteOpenHelper.TablaTarjetas.COLUMNA_TIPO,
                                 MySQLiteOpenHelper.TablaTarjetas.COLUMNA_IMPORTEX,
                                 MySQLiteOpenHelper.TablaTarjetas.COLUMNA_SALDACT,
                                 MySQLiteOpenHelper.TablaTarjetas.COLUMNA_ULTREC,
                                 MySQLiteOpenHelper.TablaTarjetas.COLUMNA_FECHARENOVO,
                                 MySQLiteOpenHelper.TablaTarjetas.COLUMNA_FECHAVENC,
                                 MySQLiteOpenHelper.TablaTarjetas.COLUMNA_ELIMINADO};

    /**
     * Card id comes first and the row id second. cursorToMovimiento reads by these positions.
     */
    private String[] columnas2 = {MySQLiteOpenHelper.TablaMovimient.COLUMNA_IDTARJETA,
                                  MySQLiteOpenHelper.TablaMovimient.COLUMNA_ID ,
                                  MySQLiteOpenHelper.TablaMovimient.COLUMNA_FECHA,
                                  MySQLiteOpenHelper.TablaMovimient.COLUMNA_SALDOLD,
                                  MySQLiteOpenHelper.TablaMovimient.COLUMNA_IMPORTE,
                                  MySQLiteOpenHelper.TablaMovimient.COLUMNA_SALDONEW};

    /**
     * Card id comes first and the row id second, then date, old balance, recharge and new balance,
     * matching the positions cursorToRecarga reads.
     */
    private String[] columnas3 = {MySQLiteOpenHelper.TablaRecarga.COLUMNA_IDTARJETA,
            MySQLiteOpenHelper.TablaRecarga.COLUMNA_ID ,
            MySQLiteOpenHelper.TablaRecarga.COLUMNA_FECHA,
            MySQLiteOpenHelper.TablaRecarga.COLUMNA_SALDVIEJ,
            MySQLiteOpenHelper.TablaRecarga.COLUMNA_RECARGA,
            MySQLiteOpenHelper.TablaRecarga.COLUMNA_SALDONUE};

    /**
     * Only fetches the helper; no database is opened until open() is called.
     */
    public TarjetaDataSource(Context contexto) {
        // Obtengo la instancia de la base de datos creada
        dbHelper = MySQLiteOpenHelper.getInstance(contexto);
    }

    /**
     * getWritableDatabase opens the database, creating or upgrading it through the helper when
     * needed, so the first call can take longer than later ones.
     */
    public void open() {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Closing the helper closes the database it opened while db still points at it, so open() must
     * be called again before the next read or write.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Inserts a new card row. Apart from the deleted flag, tipo is the only numeric field; the
     * rest are stored as the strings given. No row id is returned, so a caller that needs the new
     * card's id has to read it back, for example through getAllTarjetas.
     */
    public void crearTarjeta(String number, String nombre,String fecha, int tipo,String importex,String saldact,String ultrec,String fecharenovo,String fechavenc) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_NUMBER, number);
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_NAME, nombre);
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_FECHA, fecha);
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_TIPO, tipo);
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_IMPORTEX, importex);
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_SALDACT, saldact);
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_ULTREC, ultrec);
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_FECHARENOVO, fecharenovo);
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_FECHAVENC, fechavenc);
        // Starting at 0 puts the new card in the set getAllTarjetas returns.
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_ELIMINADO, 0);

        db.insert(MySQLiteOpenHelper.TablaTarjetas.TABLA_TARJETA, null, values);
    }

    /**
     * Adds a recharge record for the card whose id is idtarjeta. The balances and the amount are
     * strings, so nothing here computes or checks old balance plus recharge against the new
     * balance.
     */
    public void crearMovRecarga(int idtarjeta, String fecha,String saldviej, String recargax, String saldnue){
        ContentValues values = new ContentValues();
        values.put(MySQLiteOpenHelper.TablaRecarga.COLUMNA_IDTARJETA, idtarjeta);
        values.put(MySQLiteOpenHelper.TablaRecarga.COLUMNA_FECHA, fecha);
        values.put(MySQLiteOpenHelper.TablaRecarga.COLUMNA_SALDVIEJ, saldviej);
        values.put(MySQLiteOpenHelper.TablaRecarga.COLUMNA_RECARGA, recargax);
        values.put(MySQLiteOpenHelper.TablaRecarga.COLUMNA_SALDONUE, saldnue);

        db.insert(MySQLiteOpenHelper.TablaRecarga.TABLA_RECARGA, null, values);
    }

    /**
     * Same shape as crearMovRecarga but writes to the movements table, which getAllMovTarjetas
     * reads back.
     */
    public void crearMovTarjeta(int idtarjeta, String fecha,String saldold, String importe, String saldonew){
        ContentValues values = new ContentValues();
        values.put(MySQLiteOpenHelper.TablaMovimient.COLUMNA_IDTARJETA, idtarjeta);
        values.put(MySQLiteOpenHelper.TablaMovimient.COLUMNA_FECHA, fecha);
        values.put(MySQLiteOpenHelper.TablaMovimient.COLUMNA_SALDOLD, saldold);
        values.put(MySQLiteOpenHelper.TablaMovimient.COLUMNA_IMPORTE, importe);
        values.put(MySQLiteOpenHelper.TablaMovimient.COLUMNA_SALDONEW, saldonew);

        db.insert(MySQLiteOpenHelper.TablaMovimient.TABLA_MOVI, null, values);
    }

    /**
     * Returns only cards whose deleted flag is 0, in the order SQLite yields them, since no
     * ordering is requested.
     */
    public ArrayList<TarjetaBD> getAllTarjetas() {
        ArrayList<TarjetaBD> listaTarjetas = new ArrayList<TarjetaBD>();

        Cursor cursor = db.query(MySQLiteOpenHelper.TablaTarjetas.TABLA_TARJETA,
                columnas, MySQLiteOpenHelper.TablaTarjetas.COLUMNA_ELIMINADO + "= 0" , null, null, null, null);

        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TarjetaBD nuevaTarjeta = cursorToTarjeta(cursor);
            listaTarjetas.add(nuevaTarjeta);
            cursor.moveToNext();
        }
        // Closed only after the list is built, because cursorToTarjeta reads from the cursor's
        // current row.
        cursor.close();
        return listaTarjetas;
    }

    /**
     * Reads by index, not by column name, relying on the order fixed in columnas; for example,
     * index 4 is the type, read as an int, and index 10 is the deleted flag.
     */
    private TarjetaBD cursorToTarjeta(Cursor cursor) {
        TarjetaBD objtarjeta = new TarjetaBD();
        objtarjeta.setId(cursor.getInt(0));
        objtarjeta.setNumber(cursor.getString(1));
        objtarjeta.setName(cursor.getString(2));
        objtarjeta.setFecha(cursor.getString(3));
        objtarjeta.setTipo(cursor.getInt(4));
        objtarjeta.setImportex(cursor.getString(5));
        objtarjeta.setSaldoact(cursor.getString(6));
        objtarjeta.setUltirec(cursor.getString(7));
        objtarjeta.setFecharenovo(cursor.getString(8));
        objtarjeta.setFechavenc(cursor.getString(9));
        objtarjeta.setEliminado(cursor.getInt(10));
        return objtarjeta;
    }

    /**
     * Selects one card's movements. The id is written into the where clause, so id 7 gives
     * COLUMNA_IDTARJETA=7. An id with no movements yields an empty list.
     */
    public ArrayList<Movimientos> getAllMovTarjetas(int id) {
        ArrayList<Movimientos> listaMovimientos = new ArrayList<Movimientos>();

        Cursor cursor = db.query(MySQLiteOpenHelper.TablaMovimient.TABLA_MOVI,
                columnas2, MySQLiteOpenHelper.TablaMovimient.COLUMNA_IDTARJETA + "=" + id , null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Movimientos nuevoMovimiento = cursorToMovimiento(cursor);
            listaMovimientos.add(nuevoMovimiento);
            cursor.moveToNext();
        }
        cursor.close();
        return listaMovimientos;
    }

    /**
     * Relies on the order in columnas2: position 0 is the card id and position 1 is the movement's
     * own id.
     */
    private Movimientos cursorToMovimiento(Cursor cursor) {
        Movimientos objMovimiento = new Movimientos();
        objMovimiento.setIdtarjeta(cursor.getInt(0));
        objMovimiento.setId(cursor.getInt(1));
        objMovimiento.setFecha(cursor.getString(2));
        objMovimiento.setSaldoprevious(cursor.getString(3));
        objMovimiento.setImporte(cursor.getString(4));
        objMovimiento.setSaldonew(cursor.getString(5));
        return objMovimiento;
    }

    /**
     * Filters like getAllMovTarjetas but on the recharge table, and returns Movimientos so both
     * lists share one bean type.
     */
    public ArrayList<Movimientos> getAllRecTarjetas(int id) {
        ArrayList<Movimientos> listaMovimientos = new ArrayList<Movimientos>();

        Cursor cursor = db.query(MySQLiteOpenHelper.TablaRecarga.TABLA_RECARGA,
                columnas3, MySQLiteOpenHelper.TablaRecarga.COLUMNA_IDTARJETA + "=" + id , null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Movimientos nuevoMovimiento = cursorToRecarga(cursor);
            listaMovimientos.add(nuevoMovimiento);
            cursor.moveToNext();
        }
        cursor.close();
        return listaMovimientos;
    }

    /**
     * Puts the recharge's old balance into saldoprevious, the recharged amount into importe and
     * the new balance into saldonew, using the positions in columnas3.
     */
    private Movimientos cursorToRecarga(Cursor cursor) {
        Movimientos objMovimiento = new Movimientos();
        objMovimiento.setIdtarjeta(cursor.getInt(0));
        objMovimiento.setId(cursor.getInt(1));
        objMovimiento.setFecha(cursor.getString(2));
        objMovimiento.setSaldoprevious(cursor.getString(3));
        objMovimiento.setImporte(cursor.getString(4));
        objMovimiento.setSaldonew(cursor.getString(5));
        return objMovimiento;
    }

    /**
     * Replaces the stored current balance of the card with id Tarjeta. If no row has that id,
     * nothing changes and no error is raised.
     */
    public void updatesaldact(int Tarjeta,String saldact) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_SALDACT, saldact);
        db.update(MySQLiteOpenHelper.TablaTarjetas.TABLA_TARJETA, values,
                MySQLiteOpenHelper.TablaTarjetas.COLUMNA_ID + " = " + Tarjeta, null);
    }
    /**
     * Works like updatesaldact, but for the last-recharge field.
     */
    public void updateultrec(int Tarjeta,String ultrec) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_ULTREC, ultrec);
        db.update(MySQLiteOpenHelper.TablaTarjetas.TABLA_TARJETA, values,
                MySQLiteOpenHelper.TablaTarjetas.COLUMNA_ID + " = " + Tarjeta, null);
    }

    /**
     * Matches on card number rather than id, so every row with that number gets the flag, whether
     * or not it was already deleted. The row itself stays in the table.
     */
    public void borrarTarjeta(String Tarjeta){
        ContentValues values = new ContentValues();
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_ELIMINADO, 1);
        // El número se pasa como parámetro enlazado para no concatenarlo en el SQL
        db.update(MySQLiteOpenHelper.TablaTarjetas.TABLA_TARJETA, values,
                MySQLiteOpenHelper.TablaTarjetas.COLUMNA_NUMBER + " = ?", new String[]{Tarjeta});
    }

    /**
     * Writes the renewal date and the new expiry date in one update, so both change together for
     * the card with id Tarjeta.
     */
    public void renovarTarjeta(int Tarjeta,String fecha, String fechavenc){
        ContentValues values = new ContentValues();
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_FECHARENOVO, fecha);
        values.put(MySQLiteOpenHelper.TablaTarjetas.COLUMNA_FECHAVENC, fechavenc);
        db.update(MySQLiteOpenHelper.TablaTarjetas.TABLA_TARJETA, values,
                MySQLiteOpenHelper.TablaTarjetas.COLUMNA_ID + " = " + Tarjeta, null);
    }
}
