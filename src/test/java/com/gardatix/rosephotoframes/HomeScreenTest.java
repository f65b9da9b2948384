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
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import com.gardatix.rosephotoframes.frames.FramesTypeList;
import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void serveAds() {
        AdRequest.setNoFill(false);
    }

    private HomeScreen home(boolean granted) {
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

    private static File image(File file, int width, int height, Bitmap.CompressFormat format) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private HomeScreen pickFromGallery() throws Exception {
        HomeScreen activity = home(true);
        choose(activity, R.id.gallery_text);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.fromFile(image(new File(app.getCacheDir(), "picked.png"), 800, 600, Bitmap.CompressFormat.PNG));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        idleUntil(() -> activity.photoSelected);
        return activity;
    }

    @Test
    public void galleryPhotoIsLoadedShownAndKept() throws Exception {
        HomeScreen activity = pickFromGallery();
        assertTrue(activity.photoSelected);
        assertEquals(new File(app.getCacheDir(), "picked.png"), activity.photoFile);
        Bitmap kept = ((Global) app).getBitmap();
        assertTrue(kept.getWidth() <= 400 && kept.getHeight() <= 400);
        assertNotNull(activity.photoView.getDrawable());
    }

    @Test
    public void cameraPhotoIsScaledTo400WideAndTurnedByExif() throws Exception {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("camera.app", "camera.app.Capture"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("camera.app", "camera.app.Capture"),
                new android.content.IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        HomeScreen activity = home(true);
        choose(activity, R.id.camera_text);
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getString(R.string.provider_name), output.getAuthority());

        image(activity.tempCaptureFile, 800, 600, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(activity.tempCaptureFile.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        Bitmap kept = ((Global) app).getBitmap();
        assertEquals(300, kept.getWidth());
        assertEquals(400, kept.getHeight());
        assertTrue(activity.photoSelected);
    }

    @Test
    public void deniedPermissionShowsToast() {
        HomeScreen activity = home(false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        choose(activity, R.id.gallery_text);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Storage Access Permission is Required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void framesNeedAPhoto() {
        HomeScreen activity = home(true);
        activity.findViewById(R.id.tv_goto_frames).performClick();
        assertEquals(app.getString(R.string.select_image), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void framesOpenAfterTheInterstitialOnceAPhotoIsChosen() throws Exception {
        HomeScreen activity = pickFromGallery();
        activity.findViewById(R.id.tv_goto_frames).performClick();
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FramesTypeList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void framesOpenAlsoWhenNoAdComes() throws Exception {
        HomeScreen activity = pickFromGallery();
        AdRequest.setNoFill(true);
        activity.findViewById(R.id.tv_goto_frames).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FramesTypeList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
