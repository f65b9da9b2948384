/*
 * Lets the user pick a photo from the camera or the gallery, shows it, and opens the frame list
 * once one is chosen, with an adaptive banner ad at the bottom. Tapping the photo opens a dialog
 * where either choice first asks for permissions through PermissionHelper, whose results arrive
 * via onRequestPermissionsResult. It then starts an activity under request code 111 (camera) or
 * 222 (gallery). onActivityResult turns the image into a small bitmap, hands it to the Global
 * application object, shows it and sets photoSelected, which the frames button checks. onResume
 * builds the localizer before any text is set.
 */
package com.gardatix.rosephotoframes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.gardatix.rosephotoframes.frames.FramesTypeList;
import com.master.permissionhelper.PermissionHelper;

import java.io.File;
import java.io.IOException;

public class HomeScreen extends Activity {

    ImageView photoView;
    Global globalApp;
    /**
     * Camera photo after scaling to 400 pixels wide but before rotation; only the camera path
     * assigns it.
     */
    Bitmap bitmap;
    Animation zoomAnimation;
    /**
     * Points at the camera temp file or at the gallery path; for a gallery pick it is null when
     * FilePathUtils finds no path, though the image still loads from the Uri.
     */
    File photoFile;
    /**
     * Becomes true only after a bitmap has been shown, and gates the frames button.
     */
    boolean photoSelected = false;
    TextView gotoFramesText, chooseText, titleText;
    PermissionHelper permissionHelper;
    LocalizedResources localizer;
    FrameLayout adContainer;
    /**
     * File the camera app writes into; kept in the saved state so it survives recreation of this
     * activity.
     */
    File tempCaptureFile = null;
    private AdView bannerAd;

    private File createTempImageFile() throws IOException {
        // Makes a uniquely named empty file (prefix temp, suffix .png) in the app's external
        // Pictures directory; an IOException goes to the caller.
        File image = File.createTempFile("temp", ".png", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        return image;
    }

    private void launchCamera() {
        // Proceeds only if some app can handle image capture. The camera writes the full photo to
        // the file through a FileProvider content Uri, so the result intent carries no image and
        // onActivityResult reads the file instead.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            try {
                // An IOException is ignored, so the field keeps its earlier value and the launch
                // below is skipped only when that value is null.
                tempCaptureFile = createTempImageFile();
            } catch (IOException e) {
            }

            if (tempCaptureFile != null) {
                // The authority passed here comes from R.string.provider_name and must match the
                // provider declared for the app, or getUriForFile throws.
                Uri photoUri = FileProvider.getUriForFile(this, getResources().getString(R.string.provider_name), tempCaptureFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraIntent, 111);

            }
        }
    }
    /**
     * Converts the screen width from pixels to dp, the unit the adaptive banner API takes; e.g.
     * 1080 pixels at density 2.75 gives 392.7, cut to 392 by the int cast.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Needs bannerAd to exist with its unit id set, which onCreate does just before calling this;
     * it sizes the banner to the full width and loads a plain request.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        AdSize adSize = buildAdSize();

        bannerAd.setAdSize(adSize);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // The retry looks up the layout's R.id.adView, not bannerAd, which is built in
                // code and given no id here; that request adds the G max content rating extra for
                // the AdMob adapter.
                AdView adView = findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                Bundle extras = new Bundle();
                extras.putString("max_ad_content_rating", "G");

                AdRequest.Builder builder2 = new AdRequest.Builder();
                builder2.addNetworkExtrasBundle(AdMobAdapter.class, extras);

                AdRequest adRequest2 = builder2.build();
                // Start loading the ad in the background.
                if(adView!=null)
                {
                    adView.loadAd(adRequest2);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        bannerAd.loadAd(adRequest);

    }


    /**
     * Depends on localizer, which onResume creates right before calling this; sets the three
     * labels from localized strings.
     */
    public void updateTexts() {
        chooseText.setText(localizer.getLocalizedString(R.string.choose_your_photo));
        gotoFramesText.setText(localizer.getLocalizedString(R.string.goto_frames));
        titleText.setText(localizer.getLocalizedString(R.string.app_name));
    }

    // request code 111: camera capture, 222: gallery pick
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or gallery leaves the current photo and photoSelected unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == 111) {
                try {
                    // If the capture file is missing or unreadable, photoFile keeps its earlier
                    // value; when that is null the lines below throw and the outer catch logs it.
                    if (tempCaptureFile != null && tempCaptureFile.canRead())
                        photoFile = tempCaptureFile;


                    // Maps the EXIF orientation tag to clockwise degrees; any other value,
                    // mirrored ones included, leaves 0, and an unreadable EXIF block is logged and
                    // the photo used unrotated.
                    int rotate = 0;
                    try {
                        ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());

                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);

                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                    double height = bitmap.getHeight();
                    double width = bitmap.getWidth();
                    // Scales to a fixed width of 400 with the aspect kept: a 4000x3000 photo gives
                    // ratio 0.1 and height 300, so 400x300. Rotation comes after scaling, so the
                    // same photo tagged 90 degrees ends up 300 wide and 400 tall.
                    double ratio = 400 / width;
                    height *= ratio;
                    bitmap = Bitmap.createScaledBitmap(bitmap, 400, (int) height, true);
                    Matrix m = new Matrix();
                    m.postRotate(rotate);
                    globalApp.setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), m, true));
                    photoView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), m, true));
                    // Reached only when every step above finished; an exception on the way is
                    // logged and the previous selection stays.
                    photoSelected = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 222) {
                // The gallery returns a content Uri. The path is resolved only to fill photoFile,
                // while Glide loads the bitmap from the Uri in the background, so photoSelected
                // turns true later, when Glide delivers the result on the main thread.
                Uri photoUri = data.getData();
                try {
                    String photoPath = FilePathUtils.getPath(this, photoUri);
                    photoFile = photoPath != null ? new File(photoPath) : null;
                    com.bumptech.glide.Glide.with(this)
                            .asBitmap()
                            .load(photoUri)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(400, 400) {
                                       @Override
                                       public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                           globalApp.setBitmap(resource);
                                           photoView.setImageBitmap(resource);
                                           photoSelected = true;
                                       }
                                   }

                            );

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Builds the screen and wires its handlers. The handlers that use localizer can only fire
     * after onResume has created it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_homescreen);
        // A capture file kept across a process restart while the camera app was in front.
        if (savedInstanceState != null && savedInstanceState.getString("tempCaptureFile") != null)
            tempCaptureFile = new File(savedInstanceState.getString("tempCaptureFile"));
        chooseText = findViewById(R.id.textView);
        titleText = findViewById(R.id.title);

        // Tapping the title closes this screen.
        titleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //Banner Ad Initialization
        adContainer = findViewById(R.id.ad_view_container);
        // The banner is made in code and put in the container before loadBannerAd, because loading
        // needs the unit id set first.
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
        adContainer.addView(bannerAd);
        loadBannerAd();
        // The cast works only while Global is the application class named in the manifest.
        globalApp = (Global) getApplication();

        photoView = findViewById(R.id.choose_photo);
        gotoFramesText = findViewById(R.id.tv_goto_frames);


        gotoFramesText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a shown photo the user gets a toast; with one, the FramesTypeList intent
                // goes to Global.showInterstitialThenStart rather than being started here.
                if (photoSelected) {

                    globalApp.showInterstitialThenStart(HomeScreen.this ,new Intent(getApplicationContext(), FramesTypeList.class), true, false);
                } else {
                    Toast.makeText(getApplicationContext(), localizer.getLocalizedString(R.string.select_image), Toast.LENGTH_SHORT).show();
                }

            }
        });


        photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A fresh dialog is built on each tap, its title and labels taken from the
                // localizer.
                final Dialog dialog = new Dialog(HomeScreen.this);
                dialog.setTitle(localizer.getLocalizedString(R.string.select_image));
                dialog.setContentView(R.layout.dialog_layout);
                TextView galleryText = dialog.findViewById(R.id.galleryTxt);
                galleryText.setText(localizer.getLocalizedString(R.string.gallery));
                TextView cameraText = dialog.findViewById(R.id.cameraTxt);
                cameraText.setText(localizer.getLocalizedString(R.string.camera));

                LinearLayout cameraLayout = dialog.findViewById(R.id.camera_text);
                cameraLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Both dialog choices request the same two permissions. The helper field
                        // is replaced each time, so onRequestPermissionsResult forwards to the
                        // latest request, made with request code 100.
                        String[] permissions = {
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        };
                        permissionHelper = new PermissionHelper(HomeScreen.this,
                                permissions, 100);
                        permissionHelper.request(new PermissionHelper.PermissionCallback() {
                                                      @Override
                                                      public void onIndividualPermissionGranted(String[] grantedPermission) {
                                                      }

                                                      @Override
                                                      public void onPermissionGranted() {
                                                          // The camera starts only when every requested
                                                          // permission is granted; denial by the system is
                                                          // silently ignored.
                                                          launchCamera();
                                                      }

                                                      @Override
                                                      public void onPermissionDeniedBySystem() {
                                                      }

                                                      @Override
                                                      public void onPermissionDenied() {
                                                          Toast.makeText(getApplicationContext(), "Storage Access Permission is Required", Toast.LENGTH_SHORT).show();
                                                      }
                                                  }
                        );

                    }
                });

                LinearLayout galleryLayout = dialog.findViewById(R.id.gallery_text);
                galleryLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String[] permissions = {
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        };
                        permissionHelper = new PermissionHelper(HomeScreen.this,
                                permissions, 100);
                        permissionHelper.request(new PermissionHelper.PermissionCallback() {
                                                      @Override
                                                      public void onIndividualPermissionGranted(String[] grantedPermission) {
                                                      }

                                                      @Override
                                                      public void onPermissionGranted() {
                                                          // ACTION_PICK on the external images collection
                                                          // returns the chosen image's Uri, handled under code
                                                          // 222.
                                                          Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                          startActivityForResult(intent, 222);
                                                      }

                                                      @Override
                                                      public void onPermissionDeniedBySystem() {
                                                      }

                                                      @Override
                                                      public void onPermissionDenied() {
                                                          Toast.makeText(getApplicationContext(), "Storage Access Permission is Required", Toast.LENGTH_SHORT).show();
                                                      }
                                                  }
                        );
                    }
                });

                dialog.show();

            }
        });


        // Attaches the zoom-in animation to the photo view.
        zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        photoView.setAnimation(zoomAnimation);


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempCaptureFile != null)
            outState.putString("tempCaptureFile", tempCaptureFile.getAbsolutePath());
    }

    @Override
    protected void onDestroy() {

        // Recycles the camera bitmap; the copies handed to Global and the view are separate
        // bitmaps and are not touched here. The banner made in onCreate is released.
        bannerAd.destroy();
        try {
            if (bitmap != null)
                bitmap.recycle();


            bitmap = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only asks the VM for a collection; it does not force one.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        localizer = new LocalizedResources(getApplicationContext());
        updateTexts();
    }

}
