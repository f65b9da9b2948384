/*
 * Covers the frames screen: its portrait and landscape tabs, each loading eight frames from the
 * server, and a frame's lock, watch-ad, download and edit flow, with state kept in PreferenceStore
 * under keys such as s_lock_7 and s_7. Frames are numbered from one while grid positions start at
 * zero, so position 6 is frame 7. open builds the activity once per test and polls until the tab's
 * grid fills. answer pushes a chosen reply straight into a fragment's Volley listener.
 * TimingOutVolley replaces Volley's queue so every request can be made to time out.
 */
package com.gardatix.rosephotoframes.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.rosephotoframes.R;
import com.gardatix.rosephotoframes.frames.landscape.LandScapeEdit;
import com.gardatix.rosephotoframes.frames.landscape.LandscapeFrameListFragment;
import com.gardatix.rosephotoframes.frames.portrait.PortraitEdit;
import com.gardatix.rosephotoframes.frames.portrait.PortraitFrameListFragment;
import com.gardatix.rosephotoframes.prefs.PreferenceStore;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {
    /**
     * The full image of frame 7, at position 6 in the portrait grid, which the editor must
     * receive.
     */
    private static final String FRAME_7 = "https://frames-api.example/images/portrait/7.png";
    /**
     * Built lazily by open and reused within one test; each new test instance starts with it null.
     */
    private FramesTypeList activity;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PreferenceStore prefs() {
        return new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    private Fragment page(Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type + " not shown");
    }

    /** Opens the frames screen and waits (bounded) until the tab's grid holds the server's 8 frames. */
    private RecyclerView open(Class<?> type) throws InterruptedException {
        if (activity == null) activity = Robolectric.buildActivity(FramesTypeList.class).setup().get();
        RecyclerView grid = page(type).getView().findViewById(R.id.recyclerView);
        // Up to 200 rounds of 50 ms, about ten seconds, while the grid has fewer than 8 items. The
        // caller's count assertion fails if time runs out.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() < 8; i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        return grid;
    }

    private static View item(RecyclerView grid, int position) {
        // Scrolls first because a RecyclerView has view holders only for rows on screen; idling
        // lays them out.
        grid.scrollToPosition(position);
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int shown(View item, int id) {
        return item.findViewById(id).getVisibility();
    }

    private static View dialogView(int id) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null once the latest dialog has been dismissed, so a test can tell that the dialog
        // closed.
        return dialog.isShowing() ? dialog.findViewById(id) : null;
    }

    @Test
    public void bothTabsLoadTheirFramesFromTheServer() throws Exception {
        assertEquals(8, open(PortraitFrameListFragment.class).getAdapter().getItemCount());
        assertEquals(8, open(LandscapeFrameListFragment.class).getAdapter().getItemCount());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals("Portrait", tabs.getTabAt(0).getText().toString());
        assertEquals("Landscape", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void watchingTheAdUnlocksAndOpensTheDownloadDialog() throws Exception {
        RecyclerView grid = open(PortraitFrameListFragment.class);
        item(grid, 6).performClick();
        dialogView(R.id.tvWatch).performClick();
        idle();
        // Watching the ad stores 1 under the frame's lock key, and the download dialog follows.
        assertEquals("1", prefs().getString("s_lock_7"));
        assertNotNull(dialogView(R.id.tvDownload));
        // The unlocked frame drops its lock icon and shows the download icon.
        assertEquals(View.GONE, shown(item(grid, 6), R.id.ivIcon));
        assertEquals(View.VISIBLE, shown(item(grid, 6), R.id.ivDownload));
    }

    @Test
    public void noAdLeavesTheFrameLockedAndOpensTheDownloadDialog() throws Exception {
        RecyclerView grid = open(PortraitFrameListFragment.class);
        item(grid, 6).performClick();
        watchWhenNoAdLoads();
        assertNotNull(dialogView(R.id.tvDownload));
        // With no ad, the lock key still reads back as the key itself rather than 1, so the frame
        // stays locked.
        assertEquals("s_lock_7", prefs().getString("s_lock_7"));
    }

    /** Taps "watch" in the unlock dialog while no ad fills. */
    private static void watchWhenNoAdLoads() {
        AdRequest.setNoFill(true);
        try {
            dialogView(R.id.tvWatch).performClick();
            idle();
        } finally {
            // Restored in finally so a failure inside cannot leave ads off for the rest of the
            // test.
            AdRequest.setNoFill(false);
        }
    }

    @Test
    public void downloadStoresTheFrameThenStartEditOpensTheEditor() throws Exception {
        // Frame 7 is unlocked beforehand, so the tap opens the download dialog directly.
        prefs().putString("s_lock_7", "1");
        RecyclerView grid = open(PortraitFrameListFragment.class);
        item(grid, 6).performClick();
        View download = dialogView(R.id.tvDownload);
        download.performClick();
        // The first tap stores 1 under s_7 and turns the same button into Start Edit. The second
        // tap opens the editor.
        assertEquals("1", prefs().getString("s_7"));
        assertEquals("Start Edit", ((android.widget.TextView) download).getText().toString());
        download.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortraitEdit.class.getName(), started.getComponent().getClassName());
        assertEquals(FRAME_7, started.getStringExtra("image"));
    }

    @Test
    public void firstSixFramesAreFreeAndOpenTheEditor() throws Exception {
        View item = item(open(PortraitFrameListFragment.class), 5);
        // Positions 0 to 5 show neither icon and open the editor straight away.
        assertEquals(View.GONE, shown(item, R.id.ivIcon));
        assertEquals(View.GONE, shown(item, R.id.ivDownload));
        item.performClick();
        assertEquals(PortraitEdit.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFramePastFiveStaysLockedEvenWhenDownloaded() throws Exception {
        // Only the download key is set. Without s_lock_8, frame 8 still shows the lock and asks
        // for an ad.
        prefs().putString("s_8", "1");
        View item = item(open(PortraitFrameListFragment.class), 7);
        assertEquals(View.VISIBLE, shown(item, R.id.ivIcon));
        assertEquals(View.GONE, shown(item, R.id.ivDownload));
        item.performClick();
        assertNotNull(dialogView(R.id.tvWatch));
    }

    /** Hands the fragment's own Volley listener an answer, as the queue does on the main thread. */
    @SuppressWarnings("unchecked")
    private static void answer(Fragment fragment, String body) throws Exception {
        // Anonymous classes are named Fragment$1, $2 and so on. The loop tries them in order and
        // stops at the first Response.Listener; Class.forName throws once it runs past the last
        // one, which fails the test.
        for (int i = 1; ; i++) {
            Class<?> c = Class.forName(fragment.getClass().getName() + "$" + i);
            if (Response.Listener.class.isAssignableFrom(c)) {
                // An anonymous inner class's constructor takes the enclosing instance first, which
                // is why the fragment is passed to newInstance.
                java.lang.reflect.Constructor<?> k = c.getDeclaredConstructors()[0];
                k.setAccessible(true);
                ((Response.Listener<String>) k.newInstance(fragment)).onResponse(body);
                return;
            }
        }
    }

    @Test
    public void statusZeroLeavesTheListEmptyAndAMalformedAnswerToasts() throws Exception {
        open(PortraitFrameListFragment.class);
        PortraitFrameListFragment fragment = (PortraitFrameListFragment) page(PortraitFrameListFragment.class);
        RecyclerView grid = fragment.getView().findViewById(R.id.recyclerView);
        fragment.loadFrames(); // clears the list; its server answer waits on the paused main looper
        // A status of 0 must add nothing and show no toast, even though the result holds a frame.
        answer(fragment, "{\"status\":0,\"result\":[{\"id\":9,\"image\":\"x\",\"thumbnail_image\":\"x\"}]}");
        assertEquals(0, grid.getAdapter().getItemCount());
        assertNull(ShadowToast.getLatestToast());
        // An answer that is not JSON leaves the list as it was and shows the error toast.
        answer(fragment, "<html>not json</html>");
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals("There is something wrong , try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAdOnALandscapeFrameOpensTheEditorWithTheFullImage() throws Exception {
        RecyclerView grid = open(LandscapeFrameListFragment.class);
        String frame = "https://frames-api.example/images/landscape/9";
        // a ninth frame whose thumbnail is a file of its own
        answer(page(LandscapeFrameListFragment.class), "{\"status\":1,\"result\":[{\"id\":9,\"image\":\"" + frame
                + ".png\",\"thumbnail_image\":\"" + frame + "_thumb.png\"}]}");
        // The appended frame lands at position 8, after the eight from the server.
        item(grid, 8).performClick();
        watchWhenNoAdLoads();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LandScapeEdit.class.getName(), started.getComponent().getClassName());
        // The editor gets the full image, not the thumbnail.
        assertEquals(frame + ".png", started.getStringExtra("image"));
    }

    /** Volley as the app makes it; while timeOut is set every attempt times out, and the 31st gives up. */
    @Implements(Volley.class)
    public static class TimingOutVolley {
        /**
         * Attempts per URL. The map is static and concurrent because Volley's network dispatcher
         * threads write it while the test thread reads it.
         */
        public static final Map<String, Integer> attempts = new ConcurrentHashMap<>();
        /**
         * Volatile so the dispatcher threads see the test turn timeouts on and off.
         */
        public static volatile boolean timeOut;

        @Implementation
        public static RequestQueue newRequestQueue(Context context) {
            RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack() {
                @Override
                public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException, com.android.volley.AuthFailureError {
                    if (!timeOut) return super.executeRequest(request, headers);
                    // Counts this attempt. From the 31st attempt on, a plain IOException replaces
                    // the timeout, so the waiting loop below has a bound.
                    if (attempts.merge(request.getUrl(), 1, Integer::sum) > 30) throw new IOException("gave up");
                    throw new SocketTimeoutException();
                }
            }));
            // Starts the dispatcher threads; until then no request runs.
            queue.start();
            return queue;
        }
    }

    /**
     * Instrumenting the Volley package lets Robolectric apply the TimingOutVolley shadow to the
     * library's class.
     */
    @Test
    @Config(instrumentedPackages = "com.android.volley", shadows = TimingOutVolley.class)
    public void timedOutFrameListsGiveUpAfterTenRetriesAndToast() throws Exception {
        TimingOutVolley.attempts.clear();
        TimingOutVolley.timeOut = true;
        try {
            activity = Robolectric.buildActivity(FramesTypeList.class).setup().get();
            // Stops after about ten seconds, once two toasts have shown, or once any URL passes 30
            // attempts. allMatch is true on the empty map, so the loop also keeps waiting before
            // the first attempt.
            for (int i = 0; i < 200 && ShadowToast.shownToastCount() < 2 && TimingOutVolley.attempts.values().stream().allMatch(n -> n < 31); i++) {
                idle();
                Thread.sleep(50);
            }
        } finally {
            // Reset in finally so later requests reach the real stack even if building the
            // activity fails.
            TimingOutVolley.timeOut = false;
        }
        // 11 attempts is the first request plus ten retries, well below the 31 at which the stack
        // cuts off.
        assertEquals(Integer.valueOf(11), TimingOutVolley.attempts.get("https://frames-api.example/api/app_portrait_frame"));
        assertEquals(Integer.valueOf(11), TimingOutVolley.attempts.get("http://frames-api.example/photoframes/api/app_landscape_frame"));
        // Two toasts, for the two lists that gave up.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("There is something wrong , try again later", ShadowToast.getTextOfLatestToast());
    }
}
