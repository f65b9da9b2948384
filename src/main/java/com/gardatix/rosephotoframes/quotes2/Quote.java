/*
 * Holds one quote row together with the table and column names that the database classes use to
 * create, read and write that row.
 */
package com.gardatix.rosephotoframes.quotes2;

import java.io.Serializable;

public class Quote implements Serializable {

    public  String  catId, catName;
    public String quoteText;


    /**
     * The create statement in QuoteDatabaseHelper and every query in QuoteDatabase build on these
     * names, so renaming one changes the schema.
     */
    public static final String QUOTES_TABLE = "scrollquotes";
    // 表的字段
    public static final String QUOTES_CAT_ID = "quotes_cat_id";
    public static final String QUOTES_CAT_NAME = "quotes_cat";
    public static final String QUOTES_ID = "quotes_id";
    public static final String QUOTES = "quotes";
    public static final String QUOTES_FAVORITE = "fvrt";
        //收藏  "1":收藏

    // data
    public String quoteId;
    public String favorite;


    /**
     * Each string field must be non-null before the quote is inserted, because every text column
     * is declared NOT NULL.
     */
    public Quote(long id, String catId, String catName, String quoteId, String quoteText, String favorite) {
        this.catId = catId;
        this.catName = catName;
        this.quoteId = quoteId;
        this.quoteText = quoteText;
        this.favorite = favorite;
    }

    public String getQuoteText() {
        return quoteText;
    }
    public String getCatName() {
        return catName;
    }
    public String getCatId() {
        return catId;
    }
    public String getFavorite() {

        return favorite;
    }
    public String getQuoteId() {
        return quoteId;
    }

    public void setId(long i) {
        
    }
}
