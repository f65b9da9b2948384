/*
 * Robolectric tests that drive PortraitEdit through its UI. setUp puts a 40x40 grey bitmap in the
 * Global application, grants storage and camera permissions, starts the activity and blocks until
 * the frame strip's adapter lists eight frames. Tests press views by id through click(), which
 * then runs the main-looper work that was posted, and poll with waitUntil() when a result arrives
 * later than one idle. Frame lock and download state is read back through PreferenceStore, and
 * saved output through the shadow ContentResolver. Ad fill is switched with the static
 * AdRequest.setNoFill, which tearDown clears after each test.
 */
package com.gardatix.rosephotoframes.frames.portrait;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.rosephotoframes.FullScreenActivity;
import com.gardatix.rosephotoframes.Global;
import com.gardatix.rosephotoframes.LocalizedResources;
import com.gardatix.rosephotoframes.R;
import com.gardatix.rosephotoframes.frames.FramesTest.TimingOutVolley;
import com.gardatix.rosephotoframes.frames.FramesTypeList;
import com.gardatix.rosephotoframes.prefs.PreferenceStore;
import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Editing a portrait in PortraitEdit, and the rules of its frame strip, save and Back. */
@RunWith(RobolectricTestRunner.class)
public class PortraitEditTest {
    /**
     * Its fixed grey colour, (100,100,100), is set in setUp so the brightness effect can be
     * checked against a known pixel value.
     */
    private final Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    private Global app;
    private PortraitEdit activity;
    private RecyclerView strip;

    @Before
    public void setUp() {
        app = (Global) RuntimeEnvironment.getApplication();
        photo.eraseColor(Color.rgb(100, 100, 100));
        app.setBitmap(photo);
        // The write and camera permissions are named as strings, and granting all three up front
        // lets save and photo go ahead without a permission prompt, except in the tests that deny
        // them again.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Intent intent = new Intent(app, PortraitEdit.class).putExtra("image", "http://content-host.example/images/portrait/1.png");
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and have been laid out before the lookups that follow.
        activity = Robolectric.buildActivity(PortraitEdit.class, intent).setup().get();
        strip = activity.findViewById(R.id.recyclerView);
        // The strip fills after setup returns, so setUp waits, within waitUntil's limit, for eight
        // items; the tests use positions 1, 5, 6 and 7.
        waitUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 8);
    }

    @After
    public void tearDown() {
        // The no-fill switch is static, so it is reset after every test whether or not that test
        // set it.
        AdRequest.setNoFill(false);
    }

    @Test
    public void editPortraitAndSave() throws Exception {
        ImageView photoView = activity.findViewById(R.id.iv_mov);
        // The editor shows the same Bitmap that setUp placed in Global.
        assertEquals(photo, ((BitmapDrawable) photoView.getDrawable()).getBitmap());
        // on the phone-sized host screen the photo has room beside the editor's fixed margins
        assertTrue(photoView.getWidth() > 0 && photoView.getHeight() > 0);

        click(R.id.btn_frames);
        // Choosing position 1 is recorded in the static FramesTypeList.currentPosition, and the
        // frames panel hides after the pick.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, FramesTypeList.currentPosition);
        assertEquals(View.GONE, activity.findViewById(R.id.frames_scroll).getVisibility());

        click(R.id.btn_effect);
        // effect4 runs behind a ProgressDialog; one second of virtual time on the main looper lets
        // it finish and dismiss, and the grey 100 pixel at (5,5) reads 180 afterwards.
        click(R.id.effect4);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Bitmap bright = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        assertEquals(Color.rgb(180, 180, 180), bright.getPixel(5, 5));

        click(R.id.btn_text);
        Dialog textDialog = ShadowDialog.getLatestDialog();
        // the add-text dialog opens wide enough for its field and buttons (300dp at xhdpi)
        assertTrue(textDialog.getWindow().getDecorView().getWidth() >= 600);
        ((EditText) textDialog.findViewById(R.id.et_view)).setText("Roses");
        // OK adds the entered text as the first child of the frame_txt layer.
        textDialog.findViewById(R.id.btn_ok).performClick();
        FrameLayout textLayer = activity.findViewById(R.id.frame_txt);
        assertEquals("Roses", ((TextView) textLayer.getChildAt(0)).getText().toString());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Robolectric's MediaStore provider gives the first row id 1; the PNG is read from this stream
        Uri saved = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        shadowOf(activity.getContentResolver()).registerOutputStream(saved, png);
        click(R.id.btn_save);
        // A one-element array lets the lambda keep the started Intent while waitUntil polls,
        // because the save has not finished when click's idle returns.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(FullScreenActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(new LocalizedResources(activity).getLocalizedString(R.string.image_saved_sd_card), ShadowToast.getTextOfLatestToast());
        assertEquals(saved, app.getImageUri());
        ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The inserted row must carry RELATIVE_PATH "Pictures/" plus the portrait path-name
        // string, and MIME type image/png.
        assertEquals("Pictures/" + activity.getString(R.string.path_name_portrait), row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/png", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // Bytes 1 to 3 of every PNG are the ASCII letters "PNG", after the 0x89 signature byte, so
        // this confirms PNG data reached the stream.
        assertEquals("PNG", new String(png.toByteArray(), 1, 3, "US-ASCII"));

        // once saved, Back leaves without asking
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockedFrameUnlocksThroughAdThenDownloads() {
        // Lock and download flags are checked in these preferences, keyed s_lock_<id> and s_<id>.
        PreferenceStore prefs = new PreferenceStore(activity);
        click(R.id.btn_frames);
        // Scrolling to the last position makes view holders exist for positions 5 to 7.
        strip.scrollToPosition(7);
        idle();
        RecyclerView.ViewHolder free = strip.findViewHolderForAdapterPosition(5);
        // Position 5 is a free frame, so neither its lock icon nor its download icon shows.
        assertEquals(View.GONE, free.itemView.findViewById(R.id.ivIcon).getVisibility());
        assertEquals(View.GONE, free.itemView.findViewById(R.id.ivDownload).getVisibility());

        // no ad: the download dialog opens, the frame (id 8) stays locked
        AdRequest.setNoFill(true);
        strip.findViewHolderForAdapterPosition(7).itemView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvWatch).performClick();
        idle();
        // Without fill, Watch still leads on to the download dialog, but s_lock_8 does not read
        // "1", the value that marks a frame unlocked further down.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvDownload) != null);
        assertEquals("s_lock_8", prefs.getString("s_lock_8"));

        AdRequest.setNoFill(false);
        // Position 6 is frame 7, which is locked, so both of its icons show.
        RecyclerView.ViewHolder locked = strip.findViewHolderForAdapterPosition(6);
        assertEquals(View.VISIBLE, locked.itemView.findViewById(R.id.ivIcon).getVisibility());
        assertEquals(View.VISIBLE, locked.itemView.findViewById(R.id.ivDownload).getVisibility());
        locked.itemView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvWatch).performClick();
        idle();
        // With fill, watching the ad stores s_lock_7 = "1" and brings up the download dialog.
        assertEquals("1", prefs.getString("s_lock_7"));
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        TextView tvDownload = download.findViewById(R.id.tvDownload);
        // The first tap marks frame 7 downloaded (s_7 = "1") and relabels the button start_edit;
        // the second tap closes the dialog and selects position 6.
        tvDownload.performClick();
        assertEquals("1", prefs.getString("s_7"));
        assertEquals(new LocalizedResources(activity).getLocalizedString(R.string.start_edit), tvDownload.getText().toString());
        tvDownload.performClick();
        assertFalse(download.isShowing());
        assertEquals(6, FramesTypeList.currentPosition);
    }

    @Test
    public void backBeforeSaveAsksToConfirm() {
        // Before any save, Back opens a confirm dialog: tvNo keeps the activity open, and tvYes
        // finishes it.
        activity.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.tvNo).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvYes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWithStorageDeniedShowsToast() {
        // Only READ is denied, with a rationale due; save asks for it, and a denial delivered
        // under request code 100 ends in the storage_access toast.
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        click(R.id.btn_save);
        activity.onRequestPermissionsResult(100, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(new LocalizedResources(activity).getLocalizedString(R.string.storage_access), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(instrumentedPackages = "com.android.volley", shadows = TimingOutVolley.class)
    public void timedOutFrameStripGivesUpAfterTenRetriesAndToasts() {
        String list = "http://content-host.example/api/app_portrait_frame";
        // The attempt counts and the timeOut flag are static, so they are cleared before this
        // activity starts and are not carried into other tests.
        TimingOutVolley.attempts.clear();
        TimingOutVolley.timeOut = true;
        try {
            Intent intent = new Intent(app, PortraitEdit.class).putExtra("image", "http://content-host.example/images/portrait/1.png");
            Robolectric.buildActivity(PortraitEdit.class, intent).setup();
            // Stops at the first toast, or once more than 30 attempts show the retries have no
            // bound; the finally clears timeOut even if waitUntil fails.
            waitUntil(() -> ShadowToast.shownToastCount() > 0 || TimingOutVolley.attempts.getOrDefault(list, 0) > 30);
        } finally {
            TimingOutVolley.timeOut = false;
        }
        // Eleven requests for the frame list, the first plus ten retries, come before the generic
        // error toast.
        assertEquals(Integer.valueOf(11), TimingOutVolley.attempts.get(list));
        assertEquals("There is something wrong , try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSaveIsToldAndOpensNothing() {
        // the MediaStore row takes no bytes, as on a full storage
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        });
        // The failed write must end in the generic error toast and start no activity, so the test
        // waits for the toast and then checks that nothing was launched.
        click(R.id.btn_save);
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("There is something wrong , try again later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void photoAfterADenialAsksForStorageAgain() {
        String write = "android.permission.WRITE_EXTERNAL_STORAGE";
        // With both storage permissions denied and a rationale due, the photo button requests them
        // again under request code 1.
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, write);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(write, true);
        click(R.id.btn_photo);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /**
     * Presses a view of the activity by id, then runs the main-looper tasks that the click posted.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Runs only the tasks already due on the main looper without moving its clock, which is why
     * the effect test uses idleFor to let one second pass.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks done up to 200 times, idling the main looper and sleeping 50 ms between checks, so
     * other threads get about 10 s of real time before the "timed out" failure.
     */
    private static void waitUntil(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
