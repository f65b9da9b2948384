package com.gardatix.rosephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    private ActivityController<SelectLanguage> screen;

    /** Robolectric does not install the manifest's providers: install lifecycle-process's as the system does. */
    @Before
    public void installProcessLifecycle() throws Exception {
        ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.gardatix.rosephotoframes.lifecycle-process", 0);
        Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
    }

    /** Leaves the process lifecycle (a singleton) in the background for the next test. */
    @After
    public void leave() {
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void foreground() {
        screen = screen == null ? Robolectric.buildActivity(SelectLanguage.class).setup() : screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void background() {
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static long shows() {
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("App open ad") && log.msg.endsWith(": shown")).count();
    }

    @Test
    public void foregroundLoadsAnAdAndShowsItTheNextTime() {
        foreground();
        assertTrue(Global.appOpenManager.isAdAvailable());
        assertEquals(0, shows());
        background();
        foreground();
        assertEquals(1, shows());
        // Dismissed: the next ad is loaded at once.
        assertTrue(Global.appOpenManager.isAdAvailable());
    }

    @Test
    public void adOlderThanFourHoursCountsAsAbsentAndIsReplaced() throws Exception {
        foreground();
        Field loadTime = AppOpenManager.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        loadTime.setLong(Global.appOpenManager, loadTime.getLong(Global.appOpenManager) - 4 * 3600000L);
        assertFalse(Global.appOpenManager.isAdAvailable());
        background();
        foreground();
        assertEquals(0, shows());
        assertTrue(Global.appOpenManager.isAdAvailable());
    }

    @Test
    public void skipOnStartNeitherShowsNorLoads() {
        Global.appOpenManager.skipOnStart = true;
        foreground();
        assertFalse(Global.appOpenManager.isAdAvailable());
        assertEquals(0, shows());
    }
}
