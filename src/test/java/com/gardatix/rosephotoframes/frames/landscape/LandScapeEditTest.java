/*
 * Runs the landscape editor through a full session under Robolectric: switching frame, applying an
 * effect, adding text and a sticker, saving to MediaStore and sharing. It also covers the frame
 * strip's lock, ad and download flow, a failed save, a repeated storage request and the landscape
 * sticker picker. open sets a 40x30 photo on the Global application, grants storage and camera,
 * and waits until the frame strip holds eight frames. Answers arrive from other threads, so await
 * alternates advancing the paused looper and sleeping until a condition holds.
 */
package com.gardatix.rosephotoframes.frames.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardatix.rosephotoframes.FullScreenActivity;
import com.gardatix.rosephotoframes.Global;
import com.gardatix.rosephotoframes.R;
import com.gardatix.rosephotoframes.frames.FramesTypeList;
import com.gardatix.rosephotoframes.prefs.PreferenceStore;
import com.google.android.gms.ads.AdRequest;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Editing a landscape in LandScapeEdit and picking a sticker in StickerLandscapeActivity, against the
 * stand-in server and ads.
 */
@RunWith(RobolectricTestRunner.class)
public class LandScapeEditTest {

    @After
    public void serveAds() {
        // Keeps a no-fill test from leaving ads off for the tests after it.
        AdRequest.setNoFill(false);
    }

    @Test
    public void editLandscape_switchFrameEffectTextStickerSaveShare() throws Exception {
        LandScapeEdit edit = open();
        Global app = (Global) edit.getApplication();

        click(edit, R.id.btn_frames);
        // Picking row 1 records it in the static FramesTypeList.currentPosition and closes the
        // frame strip.
        frameRow(edit, 1).performClick();
        assertEquals(1, FramesTypeList.currentPosition);
        assertEquals(View.GONE, edit.findViewById(R.id.frames_scroll).getVisibility());

        click(edit, R.id.btn_effect);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.effects_scroll).getVisibility());
        click(edit, R.id.effect2);
        // Advances the looper clock by a second so delayed work from the effect tap has run before
        // the photo is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The photo view must show a different bitmap object from the one kept on the Global
        // application.
        assertNotSame(app.getBitmap(), ((BitmapDrawable) edit.photoView.getDrawable()).getBitmap());
        assertEquals(View.GONE, edit.findViewById(R.id.effects_scroll).getVisibility());

        click(edit, R.id.btn_text);
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.et_view)).setText("Roses");
        text.findViewById(R.id.btn_ok).performClick();
        assertEquals("Roses", edit.textView.getText().toString());

        click(edit, R.id.btn_sticker);
        Intent picker = shadowOf(edit).getNextStartedActivity();
        assertEquals(StickerLandscapeActivity.class.getName(), picker.getComponent().getClassName());
        // Answers the picker as StickerLandscapeActivity would, with the sticker URL under
        // keyName. The sticker then loads asynchronously, hence the wait.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("keyName", "http://frames-api.example/images/stickers/1_Circles/1.png"));
        StickerView stickers = edit.findViewById(R.id.sticker_view);
        await(() -> stickers.getStickerCount() == 1);

        ShadowContentResolver media = shadowOf(edit.getContentResolver());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Save and share each insert a MediaStore row. The test expects the save at id 1 and the
        // share at id 2, gives each Uri a stream to write into, and keeps the save's bytes to
        // check.
        media.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), png);
        media.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), new ByteArrayOutputStream());
        click(edit, R.id.btn_save);
        await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent full = shadowOf(edit).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        // The saved row is a PNG under Pictures/ plus the landscape folder name, and its Uri is
        // kept on Global.
        assertEquals("image/png", media.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures/" + edit.getString(R.string.path_name_landscape),
                media.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(png.size() > 0);
        assertEquals(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), app.getImageUri());

        click(edit, R.id.btn_share);
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing inserts a second row rather than reusing the saved one, and the chooser's inner
        // intent carries that Uri as EXTRA_STREAM.
        assertEquals(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void framePastFive_unlockedByWatchedAd_thenDownloaded() throws Exception {
        LandScapeEdit edit = open();
        PreferenceStore prefs = new PreferenceStore(edit);
        click(edit, R.id.btn_frames);
        // Rows 0 to 5 show no icons, while row 6, which is frame 7, shows both the lock and the
        // download icon.
        assertEquals(View.GONE, frameRow(edit, 5).findViewById(R.id.ivIcon).getVisibility());
        assertEquals(View.GONE, frameRow(edit, 5).findViewById(R.id.ivDownload).getVisibility());
        View row = frameRow(edit, 6);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivIcon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivDownload).getVisibility());

        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvWatch).performClick();
        // Straight after the tap the key still reads as itself; the unlock lands only once the
        // looper has run.
        assertEquals("l_lock_7", prefs.getString("l_lock_7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", prefs.getString("l_lock_7"));

        Dialog download = ShadowDialog.getLatestDialog();
        TextView tvDownload = download.findViewById(R.id.tvDownload);
        tvDownload.performClick();
        // The first download tap stores 1 under l_7 and relabels the button. The second selects
        // row 6 and closes the dialog.
        assertEquals("1", prefs.getString("l_7"));
        assertEquals(edit.getString(R.string.start_edit), tvDownload.getText().toString());
        tvDownload.performClick();
        assertEquals(6, FramesTypeList.currentPosition);
        assertFalse(download.isShowing());
    }

    @Test
    public void noAd_opensDownloadWithoutUnlocking() throws Exception {
        // Set before the editor opens, so no ad fills at any point in this test; the @After undoes
        // it.
        AdRequest.setNoFill(true);
        LandScapeEdit edit = open();
        click(edit, R.id.btn_frames);
        frameRow(edit, 7).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvWatch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without an ad the download dialog still shows, while frame 8's lock key stays unset.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvDownload));
        assertEquals("l_lock_8", new PreferenceStore(edit).getString("l_lock_8"));
    }

    @Test
    public void failedSave_isToldAndOpensNothing() throws Exception {
        LandScapeEdit edit = open();
        // the MediaStore row takes no bytes, as on a full storage
        shadowOf(edit.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        });
        click(edit, R.id.btn_save);
        // The save dialog closing marks the end of the attempt.
        await(() -> !edit.saveDialog.isShowing());
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals("There is something wrong , try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoAfterADenial_asksForStorageAgain() throws Exception {
        LandScapeEdit edit = open();
        // Revokes the storage grants that open made, and marks both as denied once but still
        // askable.
        shadowOf(edit.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(edit.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(edit.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(edit, R.id.btn_photo);
        // The photo button asks again with request code 1.
        assertEquals(1, shadowOf(edit).getLastRequestedPermission().requestCode);
    }

    @Test
    public void stickerPicker_listsCategoriesAndReturnsTappedSticker() throws Exception {
        StickerLandscapeActivity picker = Robolectric.buildActivity(StickerLandscapeActivity.class).setup().get();
        // Waits until the first sticker row is bound, by which time the categories and the first
        // category's stickers have arrived.
        await(() -> picker.stickerRecycler.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, picker.categories.size());
        assertEquals("Circles", picker.categories.get(0).getTitle());
        String first = picker.stickers.get(0).getImageUrl();
        assertTrue(first, first.endsWith("/stickers/1_Circles/1.png"));

        picker.stickerRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sticker_image).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(first, shadowOf(picker).getResultIntent().getStringExtra("keyName"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void stickerPicker_aLoadStartedWhileAnotherIsPendingReplacesIt() throws Exception {
        StickerLandscapeActivity picker = Robolectric.buildActivity(StickerLandscapeActivity.class).setup().get();
        await(() -> picker.stickerRecycler.findViewHolderForAdapterPosition(0) != null);

        picker.loadStickers("2");
        // The grid is cleared at once on the new load, before any answer comes.
        assertNull(picker.stickerRecycler.findViewHolderForAdapterPosition(0));
        picker.loadStickers("2");
        await(() -> picker.progressBar.getVisibility() == View.GONE);
        // Leaves time for a late answer to the first load; the list must still hold 3 stickers
        // afterwards.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, picker.stickers.size());
    }

    /** The editor on a photo and a frame, with storage granted and its frame strip loaded. */
    private static LandScapeEdit open() throws Exception {
        Global app = (Global) RuntimeEnvironment.getApplication();
        // Grants are made before building, so the editor starts with storage and camera access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The editor works on whatever bitmap Global holds; here it is a blank 40x30 one.
        app.setBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(app, LandScapeEdit.class)
                .putExtra("image", "https://frames.example/images/landscape/1.png");
        // visible() attaches the window so views are laid out and can be clicked.
        LandScapeEdit edit = Robolectric.buildActivity(LandScapeEdit.class, intent).setup().visible().get();
        // Returns only once the frame strip's adapter exists and holds all eight frames.
        await(() -> edit.frameAdapter != null && edit.frameAdapter.getItemCount() == 8);
        return edit;
    }

    private static View frameRow(LandScapeEdit edit, int position) throws Exception {
        // Scrolls the row on screen, since only rows on screen have view holders.
        edit.frameList.scrollToPosition(position);
        await(() -> edit.frameList.findViewHolderForAdapterPosition(position) != null);
        return edit.frameList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(Activity activity, int id) {
        // Asserts that performClick returned true, so a button with no click listener fails the
        // test.
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Runs the main looper until the condition holds: the server's answers come from other threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds, each advancing the looper clock 20 ms and sleeping 20 ms of real time,
        // about six seconds of waiting.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checked once more so a timeout fails here rather than in a later, less clear assertion.
        assertTrue(condition.getAsBoolean());
    }
}
