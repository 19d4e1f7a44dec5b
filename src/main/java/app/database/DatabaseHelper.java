/*
 * Defines and builds the local SQLite store used by the data access classes in this package. One
 * shared helper, obtained through getInstance, opens a database file named hbvaccine.db whose
 * location is chosen by DatabasePathContext. onCreate runs four CREATE TABLE statements for the
 * vaccination record, farmer, village and ear tag tables. onUpgrade runs drop statements and then
 * calls onCreate again.
 */
package app.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call; later calls return it and ignore their Context
     * argument.
     */
    private static DatabaseHelper instance;

    private static final String fvr_table_name = "create table fvr(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id text,f_id text,erzhu INTEGER,eryang INTEGER,erniu INTEGER,zhuKtyCount INTEGER,niuKtyCount INTEGER,yangKtyCount INTEGER,zwCount INTEGER,leCount INTEGER,qlgCount INTEGER,xcyCount INTEGER,xfcCount INTEGER,is_change INTEGER,add_time text)";
    private static final String fcl_table_name = "create table fcl(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id text,f_id text,f_name text,telePhone text,cunId text,cun text,zu text,zhu text,niu text,yang text,ji text,ya text,er text,qita text,is_change INTEGER,add_time text)";
    private static final String base_table_name = "create table cuninfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,cun_id text,cun_name text,area_id text)";
    private static final String eartag = "create table eartag(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id text,f_id text,ear_id text,ear_tag LONG,ear_stype INTEGER,add_time text,ear_statue INTEGER)";

    public DatabaseHelper(Context context) {
        // The schema version is 1, so onUpgrade runs only after this number is raised.
        super(new DatabasePathContext(context), "hbvaccine.db", null, 1);
    }

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // An SQLException from one statement skips the statements after it and is discarded, so
        // those tables are not created.
        try {
            db.execSQL(fvr_table_name);
            db.execSQL(fcl_table_name);
            db.execSQL(base_table_name);
            db.execSQL(eartag);
        } catch (SQLException e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {

            db.execSQL("drop table if exists " + fvr_table_name);
            db.execSQL("drop table if exists " + fcl_table_name);
            db.execSQL("drop table if exists " + base_table_name);
            db.execSQL("drop table if exists " + eartag);
        } catch (SQLException e) {
        }
        // Runs after the drop block even when a drop threw, because that exception is discarded.
        onCreate(db);
    }
}
