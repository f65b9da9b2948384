/*
 * Checks the saved-image screens with two shadows: the Media provider under the "media" authority
 * and Wallpaper. The images helper writes small PNGs into the portrait or landscape folder under
 * Pictures, and each test opens a screen and presses its buttons. Media keeps one row per path and
 * deletes the file when a row is deleted, so a test can check the disk afterwards. idleUntil waits
 * for asynchronous image and ad work. confirm presses a button and then the Yes button of the
 * dialog it opens. serveAds turns no-fill off after each test.
 */
package com.gardatix.rosephotoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void serveAds() {
        // No-fill is a static setting, so leaving it on would starve the ad loads of later tests.
        AdRequest.setNoFill(false);
    }

    /**
     * MediaStore as a device has it: one row per file path; deleting a row deletes the file. Unless
     * it indexes, no file path has a row; an inserted row is numbered after the others.
     */
    public static class Media extends ContentProvider {
        /**
         * Index i holds row i + 1, so ids start at 1.
         */
        final List<String> rows = new ArrayList<>();
        /**
         * When false, every query returns an empty cursor, so no path has an existing row.
         */
        boolean indexes = true;
        /**
         * The last Uri passed to update, kept for the test to check.
         */
        Uri updated;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            if (!indexes) return cursor;
            // args[0] is taken as the path. A path queried for the first time is appended, so the
            // first new path gets id 1 and the second gets id 2, and the same path keeps its id in
            // later queries.
            if (!rows.contains(args[0])) rows.add(args[0]);
            cursor.addRow(new Object[]{rows.indexOf(args[0]) + 1});
            return cursor;
        }
        @Override public int delete(Uri uri, String s, String[] a) {
            int id = (int) ContentUris.parseId(uri);
            // An id of zero or less deletes nothing. Otherwise the file named by that row is
            // deleted and 1 is returned on success. The row stays in the list, so the other ids do
            // not shift.
            return id > 0 && new File(rows.get(id - 1)).delete() ? 1 : 0;
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // An inserted row records its display name and takes the next id. In the unindexed
            // test, the two copies that share one provider get ids 1 and 2.
            rows.add(v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            return ContentUris.withAppendedId(uri, rows.size());
        }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) {
            // Records the Uri and changes no row.
            updated = uri;
            return 1;
        }
        @Override public String getType(Uri uri) { return null; }
    }

    /** Robolectric 4.18.1's own WallpaperManager shadow needs an SDK 36 class; this one keeps the bitmap set. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static, so the test can read it after the activity has called setBitmap.
         */
        static Bitmap set;
        @Implementation protected void setBitmap(Bitmap bitmap) { set = bitmap; }
    }

    private List<File> images(int folder, int count) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // As on a device, Pictures lies under the external storage directory the screens list.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // The folder names come from the same string resources the screens use, so the screens
        // find these files.
        File dir = new File(pictures, app.getString(folder));
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Files are named image0.png, image1.png and so on, and each one is a 40 × 30 PNG.
            File file = new File(dir, "image" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            files.add(file);
        }
        return files;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Waits at most 100 rounds of 50 ms, about five seconds, and then returns without failing.
        // The caller's assertions decide whether the wait succeeded.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            // Each round runs whatever has been posted to the main thread, then sleeps so that
            // work on other threads can post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void confirm(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // Presses Yes on the latest dialog, which must be the one the button just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
    }

    @Test
    public void savedImageIsShownSharedAndBackGoesHome() throws Exception {
        // The Uri goes through Global, which the viewer reads in place of an intent extra.
        Uri saved = Uri.fromFile(images(R.string.path_name_portrait, 1).get(0));
        ((Global) app).setImageUri(saved);
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.ivImage);
        idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());

        activity.findViewById(R.id.ivMore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, and its stream must be exactly the Uri that was set.
        assertEquals(saved, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // With activity checking on, starting an intent that nothing resolves throws, so the ivFb
        // button falls back to its not-installed toast.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.ivFb).performClick();
        assertEquals("Application is not installed", ShadowToast.getTextOfLatestToast());
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        activity.findViewById(R.id.ivWA).performClick();
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());

        activity.findViewById(R.id.ivBack).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        // Checks the exact flags: home opens as a new task with the old stack cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void filesScreenListsBothFoldersAndOpensTheViewer() throws Exception {
        // Only the landscape folder gets images, so the portrait tab must show its empty text.
        images(R.string.path_name_landscape, 2);
        FilesScreen activity = Robolectric.buildActivity(FilesScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals("Landscape", tabs.getTabAt(0).getText().toString());
        assertEquals("Portrait", tabs.getTabAt(1).getText().toString());
        View landscape = null, portrait = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LandscapeFilesFragment) landscape = fragment.getView();
            if (fragment instanceof PortraitFilesFragment) portrait = fragment.getView();
        }
        TextView empty = portrait.findViewById(R.id.text_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No saved files", empty.getText().toString());
        assertEquals(View.GONE, landscape.findViewById(R.id.text_empty).getVisibility());
        GridView grid = landscape.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());

        // The first tap starts the landscape viewer at once, with pos 0.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImageViewLandscape.class.getName(), direct.getComponent().getClassName());
        assertEquals(0, direct.getIntExtra("pos", -1));
        grid.getAdapter().getView(1, null, grid).performClick();
        // The second tap does not start the viewer at once, so the test waits for it before
        // reading pos 1.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("pos", -1));
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith("Banner banner-ad-unit") && log.msg.endsWith("loaded")));
    }

    @Test
    public void bannerFailureShowsTheLayoutBanner() {
        // With no fill the banner load fails, and the adView from the layout is shown.
        AdRequest.setNoFill(true);
        FilesScreen activity = Robolectric.buildActivity(FilesScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void menuItemSharesTheApp() throws Exception {
        ComponentName messenger = new ComponentName("messenger.app", "messenger.app.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messenger, filter);
        FilesScreen activity = Robolectric.buildActivity(FilesScreen.class).setup().get();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem share = menu.findItem(R.id.share);
        SubMenu targets = menu.addSubMenu("targets");
        MenuItemCompat.getActionProvider(share).onPrepareSubMenu(targets);
        menu.performItemAction(targets.getItem(0), 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(messenger, sent.getComponent());
        // The shared text ends with a details?id= query for this app's package.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.gardatix.rosephotoframes"));
    }

    @Test
    public void viewerOpensAtPosSharesAndDeletesTheCurrentImage() throws Exception {
        images(R.string.path_name_portrait, 2);
        // Registered under the "media" authority, so MediaStore Uris resolve to this provider.
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        FullImageView activity = Robolectric.buildActivity(FullImageView.class,
                new Intent(app, FullImageView.class).putExtra("pos", 1)).setup().get();
        // Opened with pos 1, the pager shows the second of the two images.
        assertEquals(1, activity.viewPager.getCurrentItem());
        String current = activity.imagePaths.get(1);

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri's id maps back to the current path in the provider's rows, so sharing
        // looked that path up in MediaStore.
        assertEquals(current, media.rows.get((int) ContentUris.parseId(stream) - 1));

        confirm(activity, R.id.delete);
        // Deleting removes the file through the provider and drops its page, which leaves 1 of 2.
        assertTrue(!new File(current).exists());
        assertEquals(1, activity.viewPager.getAdapter().getCount());
    }

    @Test
    public void viewersShareACopyOfAnUnindexedImageAndDeleteItsFile() throws Exception {
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        // Since no path has a row, each viewer must insert a new row and write a copy of the file
        // to it.
        media.indexes = false;
        int[] folders = {R.string.path_name_portrait, R.string.path_name_landscape};
        List<Class<? extends Activity>> viewers = List.of(FullImageView.class, FullImageViewLandscape.class);
        for (int i = 0; i < 2; i++) {
            File image = images(folders[i], 1).get(0);
            Activity activity = Robolectric.buildActivity(viewers.get(i)).setup().get();
            // The expected id is i + 1, because each pass inserts one row into the shared
            // provider.
            Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external_primary"), i + 1);
            ByteArrayOutputStream copy = new ByteArrayOutputStream();
            // Captures what the viewer writes to that Uri, so its bytes can be compared with the
            // file.
            shadowOf(activity.getContentResolver()).registerOutputStream(row, copy);

            activity.findViewById(R.id.share).performClick();
            Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(row, shared.getParcelableExtra(Intent.EXTRA_STREAM));
            assertArrayEquals(Files.readAllBytes(image.toPath()), copy.toByteArray());
            // only the new row stops being pending
            assertEquals(row, media.updated);

            // Even without an index row, deleting removes the original file, and the viewer closes
            // once its only image is gone.
            confirm(activity, R.id.delete);
            assertFalse(image.exists());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    @Config(shadows = Wallpaper.class)
    public void landscapeViewerSetsWallpaperAndClosesWhenTheLastImageIsDeleted() throws Exception {
        images(R.string.path_name_landscape, 1);
        Robolectric.setupContentProvider(Media.class, "media");
        FullImageViewLandscape activity = Robolectric.buildActivity(FullImageViewLandscape.class).setup().get();
        // Setting the wallpaper also asks for confirmation, and the Wallpaper shadow keeps the
        // bitmap that was set.
        confirm(activity, R.id.set);
        assertNotNull(Wallpaper.set);
        assertEquals("Set as wallpaper", ShadowToast.getTextOfLatestToast());
        // Deleting the only image closes the viewer.
        confirm(activity, R.id.delete);
        assertTrue(activity.isFinishing());
    }
}
