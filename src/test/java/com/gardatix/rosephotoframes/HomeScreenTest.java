/*
 * Drives the home screen through Robolectric: choosing a photo from the gallery or the camera, the
 * permission request, and the button that opens the frames list after an interstitial. Photos are
 * real PNG or JPEG files written with ImageIO into the app's cache or into the activity's capture
 * file. Results are fed back through the shadow activity. The loaded photo is read back from the
 * Global application, so each test checks what the activity stored there as well as its own
 * fields.
 */
package com.gardatix.rosephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.gardatix.rosephotoframes.frames.FramesTypeList;
import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void serveAds() {
        // Without this reset, a test that turns no-fill on would leave later tests in the same run
        // without ads.
        AdRequest.setNoFill(false);
    }

    private HomeScreen home(boolean granted) {
        // Permissions are granted before setup() brings the activity up. Passing false leaves both
        // ungranted, so a photo choice goes to the permission request instead.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    /** Taps the photo, then the dialog's option (R.id.gallery_text or R.id.camera_text). */
    private static void choose(HomeScreen activity, int option) {
        activity.findViewById(R.id.choose_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private static File image(File file, int width, int height, String format) throws Exception {
        // The image is all black. TYPE_INT_RGB has no alpha channel, so the same helper serves the
        // jpg writer as well as png.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds. It returns without failing when time runs
        // out, leaving the caller's assertions to catch that.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private HomeScreen pickFromGallery() throws Exception {
        HomeScreen activity = home(true);
        choose(activity, R.id.gallery_text);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.fromFile(image(new File(app.getCacheDir(), "picked.png"), 800, 600, "png"));
        // Answers the ACTION_PICK intent as a gallery would, with the file's Uri as the result
        // data. The photo finishes loading later, hence the wait on photoSelected.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        idleUntil(() -> activity.photoSelected);
        return activity;
    }

    @Test
    public void galleryPhotoIsLoadedShownAndKept() throws Exception {
        HomeScreen activity = pickFromGallery();
        assertTrue(activity.photoSelected);
        assertEquals(new File(app.getCacheDir(), "picked.png"), activity.photoFile);
        // Loaded for a 400x400 target: the 800x600 photo comes down to 400 px high.
        assertEquals(400, ((Global) app).getBitmap().getHeight());
        assertNotNull(activity.photoView.getDrawable());
    }

    @Test
    public void cameraPhotoIsScaledTo400WideAndTurnedByExif() throws Exception {
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity that handles ACTION_IMAGE_CAPTURE in the default category, so a
        // capture intent resolves on the shadow package manager.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        HomeScreen activity = home(true);
        choose(activity, R.id.camera_text);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture goes to a content Uri under the app's provider authority rather than to a
        // plain file Uri.
        assertEquals(app.getString(R.string.provider_name), output.getAuthority());

        // Writes the 800x600 photo a camera would have saved into the file behind that Uri, then
        // tags it in EXIF as turned 90 degrees.
        image(activity.tempCaptureFile, 800, 600, "jpg");
        ExifInterface exif = new ExifInterface(activity.tempCaptureFile.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // No result data is given: the photo is already in the output file.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        Bitmap kept = ((Global) app).getBitmap();
        // Trace: 800x600 scaled to 400 wide gives 400x300, and the 90-degree EXIF turn swaps that
        // to 300x400.
        assertEquals(300, kept.getWidth());
        assertEquals(400, kept.getHeight());
        assertTrue(activity.photoSelected);
    }

    @Test
    public void deniedPermissionShowsToast() {
        HomeScreen activity = home(false);
        // Denied once, not for good: the system would ask again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        choose(activity, R.id.gallery_text);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Request code 100, with both permissions denied in the order they were asked.
        activity.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Storage Access Permission is Required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void framesNeedAPhoto() {
        HomeScreen activity = home(true);
        activity.findViewById(R.id.tv_goto_frames).performClick();
        // Tapping frames before any photo is chosen only shows the select-image toast, and no
        // activity is started.
        assertEquals(app.getString(R.string.select_image), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void framesOpenAfterTheInterstitialOnceAPhotoIsChosen() throws Exception {
        HomeScreen activity = pickFromGallery();
        activity.findViewById(R.id.tv_goto_frames).performClick();
        // Nothing starts on the click itself. The frames screen opens only once the main looper
        // has run, after the interstitial.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FramesTypeList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void framesOpenAlsoWhenNoAdComes() throws Exception {
        HomeScreen activity = pickFromGallery();
        // No-fill is switched on after the photo is picked, so only the frames tap meets an ad
        // that does not fill; the @After turns it back off.
        AdRequest.setNoFill(true);
        activity.findViewById(R.id.tv_goto_frames).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FramesTypeList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
