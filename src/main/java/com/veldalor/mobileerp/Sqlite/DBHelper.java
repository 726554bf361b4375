/*
 * Opens and versions one local SQLite file named "erpdata.db" through SQLiteOpenHelper.
 * getInstance builds one cached instance, whose constructor makes a second helper for the same
 * file and keeps the writable database from that helper in the public db field. Opening that
 * database makes the framework call onCreate, which runs createTable, on a new file, or onUpgrade
 * when the stored version is below VERSION. onUpgrade adds two t_user columns, using
 * checkColumnExist so the ALTER statements run only when needed. deleteAllData and close both act
 * on db, so they need a successful open first.
 */
package com.veldalor.mobileerp.Sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.veldalor.mobileerp.Utils.MySettings;

/**
 *
 * This is DataBase Server.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Set only on the first getInstance call; the Context passed on later calls is ignored.
     */
    private static DBHelper instance = null;
    private Context context;
    /**
     * Stays null if opening failed in the constructor, and becomes null again after close.
     */
    public SQLiteDatabase db;
    private SQLiteOpenHelper helper;
    /**
     * Raising this value makes the framework call onUpgrade the next time the file is opened.
     */
    private static final int VERSION = MySettings.APP_NEW_VERSION;


    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DBHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    /**
     * The three-argument constructor used for the inner helper never reaches this constructor, so
     * building it does not recurse.
     */
    public DBHelper(Context context) {
        this(context, "erpdata.db", VERSION);
        this.context = context;
        try {
            helper = new DBHelper(context, "erpdata.db", VERSION);
            db = helper.getWritableDatabase();
            Log.d("System.out", "DBHelper|db path=" + (db == null ? "db is null!" : db.getPath()));
        } catch (Exception e) {
            // The error is only logged, so the instance is still built with a null db.
            Log.e("System.out", "DBHelper instance(单例模式错误)|error=" + e);
        }
    }

    /**
     * If opening failed on the first call, the instance with a null db stays cached and is
     * returned again.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null)
            instance = new DBHelper(context);
        return instance;
    }

    /**
     * IF NOT EXISTS lets this run on a file that already has tables; a failure stops the remaining
     * statements, but it is only logged, so the caller continues.
     */
    public void createTable(SQLiteDatabase mydb) {
        try {
            // UNIQUE(username) makes a second row with the same username violate the constraint
            // when it is inserted.
            String Tablet_userList = "CREATE TABLE IF NOT EXISTS t_user(id INTEGER PRIMARY KEY autoincrement,isremeberpwd VARCHAR"
                    + ",username VARCHAR,userpwd VARCHAR,depID VARCHAR"
                    + ",depName VARCHAR,UNIQUE(username));";
            mydb.execSQL(Tablet_userList);
            Log.d("System.out", "DBHelper.initTablet_user ok");

            String Tablet_autologin = "CREATE TABLE IF NOT EXISTS t_autologin(id INTEGER PRIMARY KEY autoincrement,autologin VARCHAR);";
            mydb.execSQL(Tablet_autologin);
            Log.d("System.out", "DBHelper.initTablet_autologin ok");

            String Tablet_log = "CREATE TABLE IF NOT EXISTS t_log(id INTEGER PRIMARY KEY autoincrement,title VARCHAR,createtime VARCHAR);";
            mydb.execSQL(Tablet_log);
            Log.d("System.out", "DBHelper.initTablet_log ok");

            // UNIQUE(shopid) holds at most one config row per shop id.
            String Tablet_config = "CREATE TABLE IF NOT EXISTS t_config(id INTEGER PRIMARY KEY autoincrement,shopid VARCHAR"
                    + ",shopname VARCHAR,secretkey VARCHAR,phonenum VARCHAR"
                    + ",apiuri VARCHAR,isreg VARCHAR,defaultdisplay VARCHAR,UNIQUE(shopid));";
            mydb.execSQL(Tablet_config);

            Log.d("System.out", "DBHelper.initTablet_config ok");


            String t_shopping = "CREATE TABLE IF NOT EXISTS t_shopping(id INTEGER PRIMARY KEY autoincrement,goods_id INTEGER"
                    + ",BarCode VARCHAR,goods_name VARCHAR,Standard_Price VARCHAR,num INTEGER"
                    + ",createtime VARCHAR);";
            mydb.execSQL(t_shopping);
            Log.d("System.out", "DBHelper.initTable| t_shopping ok");

            String t_stockdetails = "CREATE TABLE IF NOT EXISTS t_stock_details(id INTEGER PRIMARY KEY autoincrement,check_id VARCHAR"
                    + ",goods_id VARCHAR,goods_code_id VARCHAR,goods_name VARCHAR"
                    + ",check_amount VARCHAR,unit_name VARCHAR);";
            mydb.execSQL(t_stockdetails);
            Log.d("System.out", "DBHelper.initTable| t_stock_details ok");

        } catch (Exception e) {
            Log.e("System.out", "DBHelper.initTable|error.");
            e.printStackTrace();
        }
    }

    /**
     * A null where clause removes every row but keeps the table. It returns false when db is null
     * or the table is missing.
     */
    public boolean deleteAllData(String tableName) {
        try {
            db.delete(tableName, null, null);
            return true;
        } catch (Exception e) {
            Log.e("System.out", "DBHelper.deleteAllData|t_sc err:" + e);
        }
        return false;
    }

    @Override
    public void close() {
        // Closes only the inner helper's database; after this db is null and further calls other
        // than close throw until a new instance is built.
        if (db != null)
            db.close();
        Log.d("System.out", "DBHelper.close|success");
        db = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: a file stored at an older version whose t_user lacks depID and depName gets
        // both columns, and existing rows hold NULL in them.
        if (oldVersion < newVersion) {
            // A file made by the current createTable already has both columns, so nothing is
            // altered.
            if (!checkColumnExist(db, "t_user", "depID")) {
                String alter_user = "ALTER TABLE t_user ADD  COLUMN depID VARCHAR;";
                db.execSQL(alter_user);
                Log.d("System.out", "DBHelper.alterTablet_user ok");
            }

            if (!checkColumnExist(db, "t_user", "depName")) {
                String alter_user = "ALTER TABLE t_user ADD  COLUMN depName VARCHAR;";
                db.execSQL(alter_user);
                Log.d("System.out", "DBHelper.alterTablet_user ok");
            }

        }
    }


    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still reports the table's column names.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            // getColumnIndex gives -1 for an absent column. A missing table throws instead, and
            // the method then returns false.
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            Log.e("System.out", "checkColumnExists..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
