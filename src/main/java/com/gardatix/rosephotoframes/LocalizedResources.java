/*
 * Forces the app's Resources onto the language code saved under "code" in the "LangPrefs"
 * preferences, defaulting to "en", and returns strings in that language.
 */
package com.gardatix.rosephotoframes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocalizedResources {
    Resources resources;
    Context context;

    public LocalizedResources(Context context) {
        this.context = context;
        resources = context.getResources();
        Configuration conf = resources.getConfiguration();
        SharedPreferences langPrefs = context.getSharedPreferences("LangPrefs",
                Context.MODE_PRIVATE);
        String langcode = langPrefs.getString("code", "en");
        conf.locale = new Locale(langcode);
        resources.updateConfiguration(conf, null);
    }

    /**
     * Re-reads the preference on every call, so a language changed after construction is still
     * used; for example, a saved "fr" makes the next lookup return the French text if that
     * resource exists.
     */
    public String getLocalizedString(int resource) {
        this.resources = context.getResources();
        Configuration conf = resources.getConfiguration();
        SharedPreferences langPrefs = context.getSharedPreferences("LangPrefs",
                Context.MODE_PRIVATE);
        String langcode = langPrefs.getString("code", "en");
        conf.locale = new Locale(langcode);
        resources.updateConfiguration(conf, null);

        return resources.getString(resource);
    }
}
