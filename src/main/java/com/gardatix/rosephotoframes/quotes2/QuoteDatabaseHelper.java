/*
 * Creates and opens the quotes database file through one shared SQLiteOpenHelper. getInstance
 * builds the helper on first use and returns the same object afterwards, so every QuoteDatabase
 * call goes through it. onCreate runs only when the file does not yet exist, and it builds the
 * table from the column names in Quote.
 */
package com.gardatix.rosephotoframes.quotes2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import util.logging.core.LogPrinter;

public class QuoteDatabaseHelper extends SQLiteOpenHelper {
    private static QuoteDatabaseHelper instance;

    private QuoteDatabaseHelper(Context context) {
        super(context, "scrollquotes-db", null, DB_VERSION);
        LogPrinter.addAdapter(new util.logging.core.DefaultLogAdapter());
    }

    /**
     * Synchronized so that two threads calling at once cannot build two helpers; the context from
     * the first call is the one that is kept.
     */
    public static synchronized QuoteDatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new QuoteDatabaseHelper(context);
        return instance;
    }

    /**
     * Every column except _ID is TEXT NOT NULL, and SQLite assigns _ID, so each insert must supply
     * all five text values.
     */
    private static final String SQL_CREATE_QUOTES = "CREATE TABLE " + Quote.QUOTES_TABLE + "("
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + Quote.QUOTES_CAT_ID + " TEXT NOT NULL, "
            + Quote.QUOTES_CAT_NAME + " TEXT NOT NULL, "
            + Quote.QUOTES_ID + " TEXT NOT NULL, "
            + Quote.QUOTES + " TEXT NOT NULL, "

            //收藏  "1":收藏
            + Quote.QUOTES_FAVORITE + " TEXT NOT NULL "
            + ")";


    // 这个值是让系统知道数据库是否需要升级
    private static final int DB_VERSION = 3;

    @Override
    public void onCreate(SQLiteDatabase db) {

        String log = "Table create SQL: " + SQL_CREATE_QUOTES;
        LogPrinter.print(log);
        db.execSQL(SQL_CREATE_QUOTES);

        String log_created = "DB created!";
        LogPrinter.print(log_created);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
