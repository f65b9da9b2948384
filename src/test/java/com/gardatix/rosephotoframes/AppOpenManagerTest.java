/*
 * Checks the app-open ad manager from Global by sending it lifecycle events from the test's own
 * registry. The first foreground loads an ad and the next one shows it. An ad four hours old
 * counts as absent, and skipOnStart blocks both loading and showing. Shows are counted from log
 * lines on the "Ads" tag, and the ad's age is set back by reflection on the private loadTime
 * field.
 */
package com.gardatix.rosephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * The app's manifest installs lifecycle-process, whose process-wide owner reports ON_START when the
 * app comes to the foreground. Robolectric installs no manifest provider and that owner is a
 * singleton shared by every test, so a registry of this test stands for it here.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest implements LifecycleOwner {
    /**
     * JUnit builds a new instance for each test, so each test starts with a fresh registry.
     */
    private final LifecycleRegistry process = new LifecycleRegistry(this);
    /**
     * Read when the instance is built, after Robolectric has created the application, so this is
     * the manager that Global.onCreate made.
     */
    private final AppOpenManager manager = Global.appOpenManager;

    @Override
    public Lifecycle getLifecycle() {
        return process;
    }

    @Before
    public void start() {
        // Confirms that the manifest registers the lifecycle-process initializer under the app's
        // authority, even though these tests send their own events.
        assertEquals(ProcessLifecycleOwnerInitializer.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveContentProvider("com.gardatix.rosephotoframes.lifecycle-process", 0).name);
        // Once registered here, each handleLifecycleEvent call reaches the manager.
        process.addObserver(manager);
        // Starts and resumes one activity, so a screen is current before any foreground event.
        Robolectric.buildActivity(SelectLanguage.class).setup();
    }

    private void foreground() {
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // Idling the main looper lets the asynchronous load or show finish before the stop.
        shadowOf(Looper.getMainLooper()).idle();
        // A registry that is already started ignores a second ON_START, so ON_STOP is needed for
        // the next foreground to count again.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    private static long shows() {
        // Counts one log line for each show: it must begin with "App open ad" and end with ":
        // shown".
        return ShadowLog.getLogsForTag("Ads").stream()
                .filter(log -> log.msg.startsWith("App open ad") && log.msg.endsWith(": shown")).count();
    }

    @Test
    public void foregroundLoadsAnAdAndShowsItTheNextTime() {
        // The first foreground only loads, and the second shows the ad that the first one loaded.
        foreground();
        assertTrue(manager.isAdAvailable());
        assertEquals(0, shows());
        foreground();
        assertEquals(1, shows());
        // Once dismissed, the next ad is loaded at once.
        assertTrue(manager.isAdAvailable());
    }

    @Test
    public void adOlderThanFourHoursCountsAsAbsentAndIsReplaced() throws Exception {
        foreground();
        Field loadTime = AppOpenManager.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        // Moves the load time back by exactly 4 × 3,600,000 = 14,400,000 ms, so an ad aged exactly
        // four hours already counts as expired.
        loadTime.setLong(manager, loadTime.getLong(manager) - 4 * 3600000L);
        assertFalse(manager.isAdAvailable());
        // The expired ad is not shown, and a new one is loaded in its place.
        foreground();
        assertEquals(0, shows());
        assertTrue(manager.isAdAvailable());
    }

    @Test
    public void aScreenDestroyedAfterTheNextOneResumedLeavesThatOneCurrent() {
        ActivityController<SelectLanguage> previous = Robolectric.buildActivity(SelectLanguage.class).setup();
        Robolectric.buildActivity(SelectLanguage.class).setup();
        // The older screen is destroyed after the newer one has resumed, and the following
        // foreground must still load an ad.
        previous.pause().stop().destroy();
        foreground();
        assertTrue(manager.isAdAvailable());
    }

    @Test
    public void skipOnStartNeitherShowsNorLoads() {
        // The field is set directly, before the foreground event.
        manager.skipOnStart = true;
        foreground();
        assertFalse(manager.isAdAvailable());
        assertEquals(0, shows());
    }
}
