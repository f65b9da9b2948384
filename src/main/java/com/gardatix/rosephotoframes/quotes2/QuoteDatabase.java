/*
 * Offers read, insert and update operations on the quotes table. Each one opens the shared
 * helper's database, does a single query, insert or update, and closes the database in a finally
 * block. Reads fetch the whole table ordered by quotes_id and filter rows in Java, either by
 * category id or by the favorite flag. Caught errors are logged and turned into fallback results
 * (an empty list, -1 or 0) instead of being rethrown.
 */
package com.gardatix.rosephotoframes.quotes2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;
import android.widget.Toast;

import util.logging.core.LogPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuoteDatabase {

    private Context context;

    public QuoteDatabase(Context context) {
        this.context = context;
        LogPrinter.addAdapter(new util.logging.core.DefaultLogAdapter());
    }


    // 按分类获取名言
    public List<Quote> getCatQuotes(String cat_id) {

        // Closing in finally closes the helper's one shared database, and the next
        // getReadableDatabase call opens it again.
        SQLiteDatabase db = QuoteDatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            // No selection is passed, so every row is read, and the category match happens in the
            // loop below.
            cursor = db.query("scrollquotes", null, null, null, null, null, "quotes_id", null);

            // An empty table makes moveToFirst false and returns the immutable empty list. A table
            // with no matching rows returns an empty ArrayList instead.
            if (cursor != null && cursor.moveToFirst()) {
                List<Quote> quotes = new ArrayList<>();
                do {
                    // Columns are found by name, so their order in the table does not matter.
                    int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                    String catId = cursor.getString(cursor.getColumnIndex(Quote.QUOTES_CAT_ID));
                    String catName = cursor.getString(cursor.getColumnIndex(Quote.QUOTES_CAT_NAME));
                    String quotesid = cursor.getString(cursor.getColumnIndex(Quote.QUOTES_ID));
                    String quoteText = cursor.getString(cursor.getColumnIndex(Quote.QUOTES));
                    String fvrt = cursor.getString(cursor.getColumnIndex(Quote.QUOTES_FAVORITE));

                    // The match is plain string equality. A null cat_id throws here, and the catch
                    // logs it and returns the empty list.
                    if (cat_id.equals(catId)) {
                        quotes.add(new Quote(id, catId, catName, quotesid, quoteText, fvrt));
                    }
                } while (cursor.moveToNext());
                return quotes;
            }
        } catch (Exception e) {
            LogPrinter.print("Exception: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return Collections.emptyList();
    }

    // 所有收藏名言
    public List<Quote> getFavoriteQuotes() {

        // This performs the same full-table read as getCatQuotes but keeps only rows whose
        // favorite flag is exactly the string "1".
        SQLiteDatabase db = QuoteDatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("scrollquotes", null, null, null, null, null, "quotes_id", null);

            if (cursor != null && cursor.moveToFirst()) {
                List<Quote> quotes = new ArrayList<>();

                do {
                    int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                    String catId = cursor.getString(cursor.getColumnIndex(Quote.QUOTES_CAT_ID));
                    String catName = cursor.getString(cursor.getColumnIndex(Quote.QUOTES_CAT_NAME));
                    String quotesid = cursor.getString(cursor.getColumnIndex(Quote.QUOTES_ID));
                    String quoteText = cursor.getString(cursor.getColumnIndex(Quote.QUOTES));
                    String fvrt = cursor.getString(cursor.getColumnIndex(Quote.QUOTES_FAVORITE));

                    if (fvrt.equals("1")) {
                        quotes.add(new Quote(id, catId, catName, quotesid, quoteText, fvrt));
                    }
                } while (cursor.moveToNext());
                return quotes;
            }

        } catch (Exception e) {
            LogPrinter.print("Exception: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return Collections.emptyList();
    }



    /**
     * Copies all five text columns and lets SQLite assign _ID. It returns the new row id, or -1
     * when the insert throws, for example when a null field breaks a NOT NULL column.
     */
    public long insertQuote(Quote quote) {
        long id = -1;
        SQLiteDatabase db = QuoteDatabaseHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(Quote.QUOTES_CAT_ID, quote.getCatId());
        values.put(Quote.QUOTES_CAT_NAME, quote.getCatName());
        values.put(Quote.QUOTES_ID, quote.getQuoteId());
        values.put(Quote.QUOTES, quote.getQuoteText());
        values.put(Quote.QUOTES_FAVORITE, quote.getFavorite());

        try {

            // 使用insertOrThrow 而不用insert- 因为后者会忽略错误而返回-1
            id = db.insertOrThrow("scrollquotes", null, values);
        } catch (SQLiteException e) {
            LogPrinter.print("Exception: " + e.getMessage());

        } finally {
            db.close();
        }
        return id;
    }



    /**
     * Rewrites every row whose quotes_id equals the quote's id with all five values and returns
     * how many rows changed. A result of 0 means either no match or a failure, and a failure also
     * shows its message in a Toast.
     */
    public long updateQuote(Quote quote) {
        SQLiteDatabase db = QuoteDatabaseHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Quote.QUOTES_CAT_ID, quote.getCatId());
        values.put(Quote.QUOTES_CAT_NAME, quote.getCatName());
        values.put(Quote.QUOTES_ID, quote.getQuoteId());
        values.put(Quote.QUOTES, quote.getQuoteText());
        values.put(Quote.QUOTES_FAVORITE, quote.getFavorite());
        try {

            int rowsAffected = db.update("scrollquotes", values, Quote.QUOTES_ID + " = ? ",
                    new String[] {String.valueOf(quote.getQuoteId())});

            return rowsAffected;
        } catch (SQLiteException e) {
            LogPrinter.print("Exception: " + e.getMessage());
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            db.close();
        }
        return 0;
    }

}
