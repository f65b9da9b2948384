/*
 * Checks the start path of the app. Splash waits three seconds and clears skipOnStart. It opens
 * the language list until "isSelected" is stored in "LangPrefs", and the home screen after that. A
 * tap on a language stores its code, applies the locale and opens home, while back only marks the
 * choice as made. Global.onCreate applies a stored code. Each test reads the same preferences file
 * that the screens write.
 */
package com.gardatix.rosephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Mode 0 is MODE_PRIVATE. This is the "LangPrefs" file that Global's language setup reads.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("LangPrefs", 0);
    }

    private static Intent afterSplash() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advances the main looper's clock by the splash delay, so the navigation that Splash
        // posted runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity removes the intent it returns, so each started intent can be read
        // only once.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashTurnsOnAppOpenAdsAndOpensLanguageChoiceOnFirstRun() {
        // Set to true first, so the check below shows that Splash turned it off.
        Global.appOpenManager.skipOnStart = true;
        Intent next = afterSplash();
        assertFalse(Global.appOpenManager.skipOnStart);
        assertEquals(SelectLanguage.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashOpensHomeOnceLanguageChosen() {
        prefs().edit().putBoolean("isSelected", true).commit();
        assertEquals(HomeScreen.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void tapOnLanguageStoresItAppliesLocaleAndOpensHome() {
        SelectLanguage activity = Robolectric.buildActivity(SelectLanguage.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.langList);
        // At a height of 20000 px every row is laid out, including position 13.
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        assertEquals(45, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder french = list.findViewHolderForAdapterPosition(13);
        assertEquals("French", ((SelectLanguage.LanguageAdapter.LanguageViewHolder) french).languageName.getText().toString());
        ((SelectLanguage.LanguageAdapter.LanguageViewHolder) french).cardView.performClick();

        assertEquals("fr", prefs().getString("code", null));
        assertTrue(prefs().getBoolean("isSelected", false));
        // Reads the application's resources, not the activity's, so the locale change must have
        // reached the whole app.
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals(HomeScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The language screen closes itself after opening home.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromLanguageChoiceMarksItMadeAndOpensHome() {
        SelectLanguage activity = Robolectric.buildActivity(SelectLanguage.class).setup().get();
        activity.onBackPressed();
        assertTrue(prefs().getBoolean("isSelected", false));
        assertEquals(HomeScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedLanguageAppliesWhenTheAppStartsAndEnglishIsTheDefault() {
        // With no stored code, both the text and the locale resolve to English.
        assertEquals("Rose Photo Frames", new LocalizedResources(app).getLocalizedString(R.string.app_name));
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        // Calling onCreate again by hand stands for a later launch, which reads the stored code
        // again.
        prefs().edit().putString("code", "de").commit();
        ((Global) app).onCreate();
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
    }
}
