/*
 * Reads and writes string settings in one private SharedPreferences file through a single reused
 * editor, and commits each putString synchronously before it returns.
 */
package com.gardatix.rosephotoframes.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String prefsName = "Rose Photo Frames";


    public PreferenceStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    // 没有保存的值时返回key本身
    public String getString(String key) {
        return prefs.getString(key, key);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

}
