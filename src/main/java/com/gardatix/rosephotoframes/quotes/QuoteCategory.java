/*
 * Plain data for one category tile: its id, display title, icon resource and colour.
 */
package com.gardatix.rosephotoframes.quotes;

public class QuoteCategory
{
    public String id,title;
    public int iconRes;
    public int color;
}
