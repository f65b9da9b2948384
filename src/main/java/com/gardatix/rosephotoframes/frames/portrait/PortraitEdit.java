/*
 * Fetches the frame catalogue with Volley into a horizontal strip and applies the chosen frame
 * image with Glide, while the photo, effects, stickers and text are edited in place. Frames after
 * the first six carry two preference flags, "s_lock_" and "s_" plus the id. A locked frame passes
 * through the unlock dialog and an interstitial (InterstitialCallback, then AdDismissCallback),
 * and an undownloaded one through the download dialog, before url and loadFrame apply it. The
 * Global application object holds the photo bitmap, text colour and font index that the dialogs
 * and effects share. Save and share both render through saveBitmapToFile once the request code 100
 * permission helper grants access.
 */
package com.gardatix.rosephotoframes.frames.portrait;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.gardatix.rosephotoframes.FilePathUtils;
import com.gardatix.rosephotoframes.FullScreenActivity;
import com.gardatix.rosephotoframes.Global;
import com.gardatix.rosephotoframes.ImageFilters;
import com.gardatix.rosephotoframes.LocalizedResources;
import com.gardatix.rosephotoframes.R;
import com.gardatix.rosephotoframes.StickerActivity;
import com.gardatix.rosephotoframes.StickerTextView;
import com.gardatix.rosephotoframes.colorpicker.ColorPickerDialog;
import com.gardatix.rosephotoframes.frames.FramesTypeList;
import com.gardatix.rosephotoframes.prefs.PreferenceStore;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.master.permissionhelper.PermissionHelper;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Editor screen for portrait frames: a user photo (photoView) is placed under a frame image
 * (frameView), with stickers and one text layer drawn on top, and the stacked layout is captured as
 * one bitmap when saving or sharing.
 */
public class PortraitEdit extends Activity implements OnClickListener {
    /**
     * Set by InterstitialCallback when an ad loads, and reset to null by both callback classes
     * when the ad shows, is dismissed, fails to show or fails to load.
     */
    InterstitialAd interstitialAd;
    /**
     * Asset file names of the text fonts. The spinner position stored in Global indexes this
     * array, both in FontAdapter rows and when OK builds the typeface, so its order fixes which
     * font each row stands for.
     */
    String[] fontFiles = {"1.ttf", "2.ttf", "3.ttf", "4.ttf", "5.ttf", "6.ttf",
            "7.ttf", "8.ttf"};
    Spinner fontSpinner;
    /**
     * Points at the EditText of the most recent addtxt dialog. The paste and OK listeners read it
     * through this field, and each addtxt call replaces it.
     */
    EditText textInput;
    Global global;
    View framesPanel;
    View effectsPanel;
    ImageView frameView, photoView;
    private StickerView mStickerView;
    /**
     * The single text layer, created in onCreate and added to textFrame. addtxt prefills its
     * dialog from this view's current text, and the OK button writes colour, font and text back to
     * it.
     */
    StickerTextView textLayer;
    /**
     * Colour swatch of the current text dialog, reassigned by each addtxt call; openColorPicker
     * paints the picked colour onto it.
     */
    ImageButton colorButton;
    /**
     * framesVisible and effectsVisible mirror the visibility of framesPanel and effectsPanel; every
     * place that shows or hides those panels also updates the matching flag.
     */
    boolean framesVisible = false;
    boolean effectsVisible = false;
    /**
     * Created fresh by each SaveTask in onPreExecute and dismissed in its onPostExecute. share
     * writes without it, so sharing shows no progress dialog.
     */
    ProgressDialog saveProgressBar;
    PortraitFrameAdapter portraitFrameAdapter;
    RecyclerView frameStrip;
    /**
     * Backing list for the strip. loadFrames hands this same instance to PortraitFrameAdapter, so
     * clearing or filling it here is what the adapter sees. Positions from the adapter index into
     * it in showDownloadDialog and AdDismissCallback.
     */
    ArrayList<PortraitFrame> portraitFrames = new ArrayList<>();
    /**
     * Address of the frame image that loadFrame loads. onCreate takes it from the "image" extra,
     * and the strip click and the download dialog's second tap replace it before calling
     * loadFrame.
     */
    private String url;
    LocalizedResources appLocalizedResource;
    private ProgressBar frameProgress;
    /**
     * Written in SaveTask.doInBackground by saveBitmapToFile and read back in onPostExecute, which
     * runs after doInBackground returns, to hand the saved image to Global.
     */
    private Uri imageUri;
    /**
     * Public Pictures path plus the portrait folder and file name. It is rebuilt on every
     * saveBitmapToFile call on both API branches and passed to FullScreenActivity as the "image"
     * extra.
     */
    private String savedImagePath;
    /**
     * Counts successful saves made through saveImage. onBackPressed skips its confirmation once
     * this is above zero; a share leaves it unchanged.
     */
    private int counter = 0;
    PreferenceStore preferenceStore;
    ProgressDialog downloadingDialog;
    /** One queue serves every load of this screen; it is stopped when the screen is destroyed. */
    RequestQueue requestQueue;

    /**
     * Returns false at the first permission not granted, and true otherwise, including when the
     * context or permission list is null or empty. For example, with READ granted and CAMERA
     * denied, it returns false on reaching CAMERA.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void showColor() {
        openColorPicker();
    }

    /**
     * Runs on the UI thread after a one second delay and always cancels filterProgressDialog at the
     * end, so it must have been created by applyFilter first. Effects 1 to 6 replace the bitmap in
     * photoView with a new filtered copy of the stored photo; effect 3 restores the unfiltered photo.
     */
    private void process(int id) {

        if (id == R.id.effect1) {
            photoView.setImageBitmap(toSepia(global.getBitmap()));
        } else if (id == R.id.effect2) {
            photoView.setImageBitmap(toGrayscale(global.getBitmap()));
        } else if (id == R.id.effect3) {
            photoView.setImageBitmap(global.getBitmap());
        } else if (id == R.id.effect4) {
            photoView.setImageBitmap(imageFilters.applyBrightnessEffect(global.getBitmap(), 80));
        } else if (id == R.id.effect5) {
            photoView.setImageBitmap(imageFilters.applyColorFilterEffect(global.getBitmap(), 255, 0, 0));
        } else if (id == R.id.effect6) {
            photoView.setImageBitmap(imageFilters.applyColorDepthEffect(global.getBitmap(), 64));
        } else if (id == R.id.effect7) {
            // Effect 7 creates no bitmap: it sets a zero-saturation colour filter on photoView
            // itself, which stays until applyFilter clears it for the next effect.
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            photoView.setColorFilter(filter);
        }
        filterProgressDialog.cancel();
    }

    /**
     * Called from the UI thread, as by the Handler in applyFilter, runOnUiThread runs process
     * immediately; called from another thread, it posts process to the UI queue.
     */
    private void processOnUiThread(final int id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                process(id);
            }
        });
    }

    /**
     * Shows the photo held by Global, replacing any bitmap made by effects 1, 2, 4, 5 or 6; the
     * colour filter of effect 7 is not cleared here.
     */
    private void showFrame() {
        photoView.setImageBitmap(global.getBitmap());
    }

    /**
     * Loads the frame at the current url into frameView and hides the main spinner whether the load
     * succeeds or fails; both listeners return false, so Glide still applies its normal result
     * handling.
     */
    private void loadFrame() {
        RequestBuilder<Drawable> glideRequest = Glide.with(this).load(url);
        glideRequest.listener(
                new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                        frameProgress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        frameProgress.setVisibility(View.GONE);
                        return false;
                    }
                }
        );
        // Glide clears any earlier request on frameView when a new one starts here, so the latest
        // url is the one that ends up shown.
        glideRequest.into(frameView);
    }

    /**
     * Offers an ad to unlock the frame at pos. Watch starts showInterstitialAd and closes the
     * dialog, while the close icon or a tap outside leaves the frame locked. The adapter opens
     * this dialog while the frame's lock icon is visible.
     */
    private void showUnlockDialog(final int pos) {
        View view = LayoutInflater.from(PortraitEdit.this).inflate(R.layout.dialog_unlock_frame, null);
        final AlertDialog dialog = new AlertDialog.Builder(PortraitEdit.this).create();
        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvDesc = view.findViewById(R.id.tvDesc);
        TextView tvWatch = view.findViewById(R.id.tvWatch);
        ImageView ivCancel = view.findViewById(R.id.ivCancel);
        ImageView ivBox = view.findViewById(R.id.ivBox);
        Glide.with(PortraitEdit.this).load(R.drawable.gift).into(ivBox);
        tvTitle.setText(new LocalizedResources(PortraitEdit.this).getLocalizedString(R.string.unlock_title));
        tvDesc.setText(new LocalizedResources(PortraitEdit.this).getLocalizedString(R.string.unlock_text));
        tvWatch.setText(new LocalizedResources(PortraitEdit.this).getLocalizedString(R.string.watchad));
        tvWatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad loads asynchronously, and closing the dialog right away does not stop it.
                // InterstitialCallback opens the download dialog whether or not the ad arrives.
                showInterstitialAd(pos);
                dialog.dismiss();
            }
        });

        ivCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Two-step dialog for the frame at pos, which starts by previewing the thumbnail. The first
     * button tap loads the full image into the preview, stores "1" under "s_" plus the id so the
     * strip hides the download icon, and relabels the button with the start_edit text. The second
     * tap applies the frame. InterstitialCallback and AdDismissCallback also call it after the ad
     * step, with the same pos.
     */
    final void showDownloadDialog(final int pos) {
        View view = LayoutInflater.from(PortraitEdit.this).inflate(R.layout.dialog_download_frame, null);
        final AlertDialog dialog = new AlertDialog.Builder(PortraitEdit.this).create();
        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvDownload = view.findViewById(R.id.tvDownload);
        ImageView ivMainImage = view.findViewById(R.id.ivMainImage);
        ImageView ivCancel = view.findViewById(R.id.ivCancel);
        RequestBuilder<Drawable> glideRequest = Glide.with(PortraitEdit.this).load(portraitFrames.get(pos).thumbnailUrl);
        glideRequest.into(ivMainImage);
        tvTitle.setText(new LocalizedResources(PortraitEdit.this).getLocalizedString(R.string.download_frame));
        tvDownload.setText(new LocalizedResources(PortraitEdit.this).getLocalizedString(R.string.download_single));
        tvDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two steps are told apart by the button's current label, which equals the
                // localized start_edit string only after the first tap.
                if (tvDownload.getText().toString().equals(new LocalizedResources(PortraitEdit.this).getLocalizedString(R.string.start_edit))) {
                    dialog.dismiss();
                    url = portraitFrames.get(pos).imageUrl;
                    // Records the applied frame's index in a static field of FramesTypeList, as
                    // the strip click does with its bound position.
                    FramesTypeList.currentPosition = pos;
                    framesPanel.setVisibility(View.GONE);
                    framesVisible = false;
                    loadFrame();
                } else {
                    RequestBuilder<Drawable> glideRequest = Glide.with(PortraitEdit.this).load(portraitFrames.get(pos).imageUrl);
                    glideRequest.into(ivMainImage);
                    preferenceStore.putString("s_" + portraitFrames.get(pos).id, "1");
                    tvDownload.setText(new LocalizedResources(PortraitEdit.this).getLocalizedString(R.string.start_edit));
                    portraitFrameAdapter.notifyDataSetChanged();
                }
            }
        });
        ivCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Clears the list, then fetches the catalogue asynchronously. Volley delivers the response on
     * the main thread, where each item of "result" becomes a PortraitFrame and a new adapter is
     * attached to the strip. requestQueue and frameStrip must already be set, which onCreate does
     * before calling this.
     */
    public void loadFrames() {
        // Clearing at once also empties the list of an adapter attached by an earlier call, since
        // both share this instance. The strip is rebuilt only when a status 1 reply arrives.
        portraitFrames.clear();
        Request<String> request = new com.android.volley.toolbox.StringRequest(Request.Method.GET, "http://content-host.example/api/app_portrait_frame", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    try {
                        int status = jsonObject.getInt("status");
                        // Any other status leaves the list empty without a message. A missing or
                        // non-integer "status" key throws into the inner catch and shows the
                        // toast.
                        if (status == 1) {
                            JSONArray inArray = jsonObject.getJSONArray("result");

                            for (int i = 0; i < inArray.length(); i++) {
                                // Each item needs "id", "image" and "thumbnail_image". A missing
                                // key throws, which leaves the items parsed so far in the list and
                                // skips the adapter setup below.
                                JSONObject objResult = inArray.getJSONObject(i);
                                PortraitFrame portraitFrameObject = new PortraitFrame();
                                portraitFrameObject.id = objResult.getInt("id");
                                portraitFrameObject.imageUrl = objResult.getString("image");
                                portraitFrameObject.thumbnailUrl = objResult.getString("thumbnail_image");
                                portraitFrames.add(portraitFrameObject);
                            }
                            frameStrip.setHasFixedSize(true);
                            frameStrip.setLayoutManager(new LinearLayoutManager(PortraitEdit.this, LinearLayoutManager.HORIZONTAL, false));
                            // A fresh layout manager and adapter are attached on each successful
                            // reply, replacing whatever the strip held before.
                            portraitFrameAdapter = new PortraitFrameAdapter(PortraitEdit.this, portraitFrames, "0");
                            frameStrip.setAdapter(portraitFrameAdapter);
                            portraitFrameAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Toast.makeText(PortraitEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // The outer catch covers a body that is not a JSON object, for example an HTML
                    // error page.
                    Toast.makeText(PortraitEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs when Volley delivers an error, including after the retry policy gives up.
                // The list stays cleared and no adapter is attached.
                Toast.makeText(PortraitEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
            }
        });
        // Retry policy: a 50000 ms timeout and up to 10 retries; then the error listener runs.
        request.setRetryPolicy(new com.android.volley.RetryPolicy() {
            // This policy object belongs to this one request, so each loadFrames call starts
            // counting from zero.
            int retryCount = 0;

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return retryCount;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Retries 1 to 10 return normally, and Volley sends again with the same 50000 ms
                // timeout. The 11th call rethrows, so repeated timeouts can take about 11 × 50 s,
                // roughly nine minutes, before the error toast.
                if (++retryCount > 10) throw error;
            }
        });
        requestQueue.add(request);
        requestQueue.getCache().clear();
    }

    /**
     * Starts an asynchronous load with a default AdRequest and the ad unit id from the inter_id
     * string. InterstitialCallback receives the result and carries position on to the ad callbacks
     * and the download dialog.
     */
    public void showInterstitialAd(int position) {

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        InterstitialAd.load(PortraitEdit.this,
                getString(R.string.inter_id), adRequest,
                new InterstitialCallback(PortraitEdit.this, position));

    }

    /**
     * Saving runs off the UI thread behind a dialog the user cannot cancel. A failed write is
     * shown as a failure toast; nothing is counted or opened.
     */
    public void saveImage() {

        // onPreExecute shows the dialog on the UI thread before doInBackground starts, and
        // onPostExecute runs back on the UI thread with doInBackground's return value.
        class SaveTask extends AsyncTask<String, String, String> {

            @Override
            protected String doInBackground(String... params) {
                try {
                    // The Uri goes into the field rather than being returned, because the return
                    // value carries the error text.
                    imageUri = saveBitmapToFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String error) {
                super.onPostExecute(error);
                saveProgressBar.setCancelable(true);
                saveProgressBar.dismiss();
                // doInBackground returns the error of a failed save, null otherwise.
                if (error != null) {
                    Toast.makeText(PortraitEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Counted before the viewer opens, so after returning from FullScreenActivity a
                // back press leaves without the save prompt.
                counter++;
                Toast.makeText(PortraitEdit.this,
                        appLocalizedResource.getLocalizedString(R.string.image_saved_sd_card),
                        Toast.LENGTH_SHORT).show();
                final Global global = (Global) getApplication();
                // From API level Q this is the MediaStore content Uri; below it, the FileProvider
                // Uri of the written file.
                global.setImageUri(imageUri);
                Intent intent = new Intent(PortraitEdit.this, FullScreenActivity.class);
                // savedImagePath holds the path built in saveBitmapToFile, the file that was written.
                intent.putExtra("image", savedImagePath);
                startActivity(intent);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                saveProgressBar = new ProgressDialog(PortraitEdit.this);
                saveProgressBar.setMessage(appLocalizedResource.getLocalizedString(R.string.saving_image));
                saveProgressBar.setCancelable(false);
                saveProgressBar.show();
            }

        }
        SaveTask saveTask = new SaveTask();
        saveTask.execute("");
    }

    /**
     * Renders the layout with id rl at its current on-screen size and writes it as a PNG named
     * with the current time in milliseconds. From API level Q it inserts a MediaStore row under
     * Pictures and the portrait folder name and writes through the resolver. Below Q it writes a
     * file into the public Pictures folder, has the media scanner index it and returns a
     * FileProvider Uri. Throws IOException when the row cannot be created or compression fails.
     */
    public Uri saveBitmapToFile() throws IOException {
        FrameLayout frameLayout = findViewById(R.id.rl);
        String name = "image" + Calendar.getInstance().getTimeInMillis() + ".png";
        // The bitmap takes the layout's laid-out pixel size, so before layout both are zero and
        // createBitmap throws. A 1080 × 1350 layout needs 1080 × 1350 × 4 bytes, about 5.8 MB.
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints the layout and all its child views onto the canvas, giving one flattened
        // image.
        frameLayout.draw(canvas);
        File file = null;
        savedImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + File.separator + getResources().getString
                (R.string.path_name_portrait) + File.separator + name;
        Uri savedUri;

        OutputStream fos = null;
        // From API level Q the public folder is reached through MediaStore, with RELATIVE_PATH
        // choosing the subfolder, instead of through a direct file path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            ContentResolver resolver = this.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator
                    + getString(R.string.path_name_portrait));
            // insert returns null when the row cannot be created. That is turned into the
            // IOException that SaveTask and share report.
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (imageUri == null)
                throw new IOException("Failed to create new MediaStore record.");
            fos = resolver.openOutputStream(imageUri);
            savedUri = imageUri;

        } else {
            // Below Q the image is written straight into the public Pictures subfolder through a
            // FileOutputStream.
            File imagesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).
                    toString() + File.separator + getResources().getString(R.string.path_name_portrait));
            // mkdir creates one folder level. If the folder still cannot be made, the
            // FileOutputStream below throws FileNotFoundException, an IOException.
            if (!imagesDir.exists())
                imagesDir.mkdir();
            // name already ends in ".png", e.g. "image123.png", the name savedImagePath was built with.
            file = new File(imagesDir, name);
            fos = new FileOutputStream(file);
            savedUri = null;
        }
        try {

            // PNG is lossless, so the quality value 100 has no effect. compress returns false on
            // failure, which is raised as an IOException.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
                throw new IOException("Failed to save bitmap.");

            fos.flush();
        } finally {
            {
                // The stream is closed even when compression throws, so the MediaStore or file
                // handle is not left open.
                if (fos != null) {
                    fos.close();
                }
            }

        }
        // Only the pre-Q branch sets file. The scanner adds it to the media index, and a
        // FileProvider Uri under the provider_name authority replaces the null savedUri so share
        // can grant access to it.
        if (file != null) {
            android.media.MediaScannerConnection.scanFile(
                    PortraitEdit.this,
                    new String[]{
                            file.toString()}, null,
                    null);
            savedUri = androidx.core.content.FileProvider.getUriForFile(this, getString(R.string.provider_name), file);
        }
        return savedUri;
    }

    /**
     * Clears effect 7's view filter and shows a progress dialog. It then runs process one second
     * later through a Handler bound to the calling thread's Looper, which is the main thread when
     * called from onClick. process cancels the dialog.
     */
    void applyFilter(int id) {
        photoView.clearColorFilter();
        filterProgressDialog = new ProgressDialog(this);
        filterProgressDialog.setTitle(new LocalizedResources(getApplicationContext()).getLocalizedString(R.string.apply_filter));
        filterProgressDialog.setMessage(new LocalizedResources(getApplicationContext()).getLocalizedString(R.string.wait));
        filterProgressDialog.show();
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                processOnUiThread(id);
            }
        };
        // The dialog stays up for at least this second, and longer while the effect is computed on
        // the UI thread.
        handler.postDelayed(r, 1000);
    }

    /**
     * Replaced on each applyFilter call; process cancels whichever dialog the field holds when it
     * runs.
     */
    ProgressDialog filterProgressDialog;

    /**
     * Whatever colour is picked is stored globally and shown on the dialog's colour button; textLayer
     * only uses it when OK is pressed.
     */
    public void openColorPicker() {
        // The picker opens on the colour stored in Global, which is the last one picked in any
        // earlier dialog.
        int color = global.getSelectedColor();
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(PortraitEdit.this, color, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                colorButton.setBackgroundColor(color);
                global.setSelectedColor(color);
            }
        });
        colorPickerDialog.show();
    }

    /**
     * this method creates the gray image of the given input image.
     *
     * @param bitmap - the source image.
     * @return a grayscale copy of the image.
     */
    public Bitmap toGrayscale(Bitmap bitmap) {
        int width, height;
        height = bitmap.getHeight();
        width = bitmap.getWidth();
        // Draws into a new bitmap of the same size, so the photo held by Global stays unchanged
        // and the next effect starts from it again.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 turns each colour into a gray while keeping alpha.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bitmap, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Builds a sepia copy pixel by pixel. Each pixel's channel average becomes gray; red then
     * gains 40 and green 20, capped at 255, while blue stays at the gray value. The getPixel and
     * setPixel calls make the cost grow with width × height, for example 160,000 iterations for a
     * 400 × 400 photo.
     */
    public Bitmap toSepia(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        Bitmap bmpSepia = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpSepia);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // The scaled draw fills bmpSepia first; the loop below then sets every one of its pixels
        // from the original.
        cm.setScale(.3f, .3f, .3f, 1.0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int color = bmpOriginal.getPixel(x, y);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                // Example: r 100, g 150, b 200 gives gray 150 and the pixel 190, 170, 150. Gray
                // 240 gives 280 and 260, clamped to 255, 255, 240. Integer division truncates, so
                // 1, 1, 2 averages to 1.
                int gry = (r + g + b) / 3;
                r = g = b = gry;
                r = r + 40;
                g = g + 20;
                if (r > 255) {
                    r = 255;
                }
                if (g > 255) {
                    g = 255;
                }
                if (b > 255) {
                    b = 255;
                }
                // Color.rgb sets alpha to 255, so transparent parts of the photo come out opaque.
                bmpSepia.setPixel(x, y, Color.rgb(r, g, b));
            }
        }
        return bmpSepia;
    }

    /**
     * Opens the system image picker, or first asks for both storage permissions with request code
     * 1. The permission branch is taken only when neither storage permission is granted; with
     * either one granted, the picker opens.
     */
    public void addImage(View v) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Requests directly when the system would show no rationale for at least one of the
            // two permissions, as on a first request.
            if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(PortraitEdit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(PortraitEdit.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                androidx.core.app.ActivityCompat.requestPermissions(PortraitEdit.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                // Denied before: the reason is shown and the permissions are asked for again.
                Toast.makeText(getApplicationContext(), appLocalizedResource.getLocalizedString(R.string.storage_access), Toast.LENGTH_SHORT).show();
                androidx.core.app.ActivityCompat.requestPermissions(PortraitEdit.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        } else {
            // The picked image comes back in onActivityResult under code 111.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 111);
        }
    }

    /**
     * Builds the text dialog on each call and prefills it from textLayer. The font spinner and
     * colour swatch write their choices into Global as they change, and only OK copies colour,
     * font and text onto textLayer. Cancel leaves textLayer's text, colour and font as they were.
     */
    public void addtxt(View v) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.text_custom_dialog);
        // Not cancelable, so back and outside taps do nothing; the dialog closes only through
        // Cancel or OK.
        dialog.setCancelable(false);
        textInput = dialog.findViewById(R.id.et_view);
        LinearLayout llPaste = dialog.findViewById(R.id.llPaste);
        llPaste.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // When the clipboard holds no text, getText gives null and setText shows an empty
                // field.
                textInput.setText(clipboard.getText());

            }
        });
        textInput.setText("" + textLayer.getText().toString().trim());

        dialog.setTitle(appLocalizedResource.getLocalizedString(R.string.text_appearance));
        dialog.show();
        fontSpinner = dialog.findViewById(R.id.spinner_text_style);
        colorButton = dialog.findViewById(R.id.ibtn_color_text);
        FontAdapter fontAdapter = new FontAdapter(PortraitEdit.this, R.layout.spinner_row, fontFiles);
        fontSpinner.setAdapter(fontAdapter);
        fontSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Only the index is stored here; the typeface is built from it when OK is pressed.
                global.setSelectedIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        colorButton.setBackgroundColor(global.getSelectedColor());
        ((TextView) dialog.findViewById(R.id.color_label)).setText(appLocalizedResource.getLocalizedString(R.string.color));
        ((TextView) dialog.findViewById(R.id.font_label)).setText(appLocalizedResource.getLocalizedString(R.string.font));

        colorButton.setOnClickListener(v1 -> showColor());
        Button cancelButton = dialog.findViewById(R.id.btn_cancel);
        cancelButton.setText(appLocalizedResource.getLocalizedString(R.string.cancel));
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button okButton = dialog.findViewById(R.id.btn_ok);
        okButton.setText(appLocalizedResource.getLocalizedString(R.string.ok));

        okButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                textLayer.setTextColor(global.getSelectedColor());
                // getSelectedIndex is the last spinner position, so it stays within the bounds of
                // fontFiles.
                Typeface tf = Typeface.createFromAsset(getAssets(), fontFiles[global.getSelectedIndex()]);
                textLayer.setTypeface(tf);

                String text = textInput.getText().toString().trim();
                textLayer.setText(text);
                dialog.dismiss();
            }
        });
        // Runs as soon as the dialog opens, not on OK, so the size is set to 58 even when the
        // dialog is cancelled.
        textLayer.setTextSize(58);
        textLayer.setOnTouchListener(new e.e.a.a());
    }

    /**
     * Spinner adapter whose closed view and dropdown rows both show the word Rose in the font at
     * the same position of fontFiles.
     */
    public class FontAdapter extends ArrayAdapter<String> {

        public FontAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            return getCustomView(pos, convertView, parent);
        }

        /**
         * Inflates a new row on every call without reusing convertView, and loads the typeface
         * from assets each time.
         */
        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.spinner_row, parent,
                    false);
            TextView sampleText = row.findViewById(R.id.textView1);
            sampleText.setText("Rose");
            Typeface tf = Typeface.createFromAsset(getAssets(), fontFiles[position]);
            sampleText.setTypeface(tf);
            return row;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A sticker pick that does not end with RESULT_OK adds nothing. Otherwise the "keyName"
        // extra is handed to Glide as the model, and the loaded drawable becomes a new sticker.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String returnString = intent.getStringExtra("keyName");

                Glide.with(this)
                        .load(returnString).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        Drawable drawable = resource;
                        mStickerView.addSticker(new DrawableSticker(drawable));
                    }
                });

            }

        } else if (requestCode == 111) {
            // the picker returns no data when the user backs out
            if (intent == null) {
                return;
            }
            // An exception from getPath or from starting the Glide load is caught and logged,
            // leaving the current photo in place.
            Uri selectedImageUri = intent.getData();
            try {
                String filePath = FilePathUtils.getPath(PortraitEdit.this, selectedImageUri);
                Glide.with(this)
                        .asBitmap()
                        .load(selectedImageUri)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(400, 400) {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                // The picked image becomes the stored photo that effects 1 to 6
                                // start from; showFrame then puts it on photoView.
                                global.setBitmap(resource);
                                showFrame();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (counter > 0) {
            super.onBackPressed();
        } else {

            View view = LayoutInflater.from(PortraitEdit.this).inflate(R.layout.dialog_save, null);
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setView(view);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            TextView tvYes = view.findViewById(R.id.tvYes);
            TextView tvNo = view.findViewById(R.id.tvNo);
            TextView tvDesc = view.findViewById(R.id.tvDesc);
            TextView tvTitle = view.findViewById(R.id.tvTitle);

            tvTitle.setText(new LocalizedResources(getApplicationContext()).getLocalizedString(R.string.msg));
            tvDesc.setText(new LocalizedResources(getApplicationContext()).getLocalizedString(R.string.save_msg));
            tvNo.setText(new LocalizedResources(getApplicationContext()).getLocalizedString(R.string.no));
            tvYes.setText(new LocalizedResources(getApplicationContext()).getLocalizedString(R.string.yes));

            FrameLayout flAdplaceholder = view.findViewById(R.id.native_ad_view);
            ((Global) getApplication()).loadNativeAd(this, flAdplaceholder);
            tvYes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            tvNo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            dialog.show();
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.effect1 || view.getId() == R.id.effect2
                || view.getId() == R.id.effect3 || view.getId() == R.id.effect4
                || view.getId() == R.id.effect5 || view.getId() == R.id.effect6
                || view.getId() == R.id.effect7) {
            applyFilter(view.getId());
        }
        if (framesVisible) {
            framesVisible = false;
            framesPanel.setVisibility(View.GONE);
        }
        if (effectsVisible) {
            effectsVisible = false;
            effectsPanel.setVisibility(View.GONE);
        }
    }

    ImageView effect1Button, effect3Button, effect4Button, effect5Button, effect6Button, effect7Button, effect2Button;
    FrameLayout textFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portrait_edit);
        // Asks for READ, WRITE and CAMERA under code 101 when any of them is missing;
        // onRequestPermissionsResult handles the answer.
        if (!hasPermissions(this, permissions)) androidx.core.app.ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        preferenceStore = new PreferenceStore(this);
        appLocalizedResource = new LocalizedResources(getApplicationContext());
        downloadingDialog = new ProgressDialog(this);
        downloadingDialog.setMessage(appLocalizedResource.getLocalizedString(R.string.downloading_frame));
        downloadingDialog.setCancelable(false);
        frameStrip = findViewById(R.id.recyclerView);
        requestQueue = Volley.newRequestQueue(this);
        loadFrames();
        framesPanel = findViewById(R.id.frames_scroll);
        effectsPanel = findViewById(R.id.effects_scroll);
        frameProgress = findViewById(R.id.progress_circular);

        framesPanel.setVisibility(View.GONE);
        effectsPanel.setVisibility(View.GONE);

        LinearLayout llAddFrameLayout = findViewById(R.id.frames_select);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            llAddFrameLayout.setVisibility(View.VISIBLE);
        } else {
            llAddFrameLayout.setVisibility(View.GONE);
        }

        mStickerView = findViewById(R.id.sticker_view);
        Drawable drawable1 = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
        Drawable drawable2 = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
        Drawable drawable3 = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp);
        // Each selected sticker gets three icons, whose events delete it, zoom it and flip it
        // horizontally.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(drawable1, 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(drawable2, 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(drawable3, 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        mStickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));

        effect1Button = findViewById(R.id.effect1);
        effect2Button = findViewById(R.id.effect2);
        effect3Button = findViewById(R.id.effect3);
        effect4Button = findViewById(R.id.effect4);
        effect5Button = findViewById(R.id.effect5);
        effect6Button = findViewById(R.id.effect6);
        effect7Button = findViewById(R.id.effect7);
        effect1Button.setOnClickListener(this);
        effect2Button.setOnClickListener(this);
        effect3Button.setOnClickListener(this);
        effect4Button.setOnClickListener(this);
        effect5Button.setOnClickListener(this);
        effect6Button.setOnClickListener(this);
        effect7Button.setOnClickListener(this);
        // Created with the application context and added under textFrame; addtxt later sets its
        // text, colour, font and size.
        textLayer = new StickerTextView(getApplicationContext());

        textFrame = findViewById(R.id.frame_txt);

        textFrame.addView(textLayer);

        frameView = findViewById(R.id.imageview_id);
        photoView = findViewById(R.id.iv_mov);
        global = (Global) getApplication();
        showFrame();
        photoView.setOnTouchListener(new e.e.a.a());

        // The photo wraps its content, with 200 pixel side margins and 100 pixel top and bottom
        // margins, inside its FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(200, 100, 200, 100);
        photoView.setLayoutParams(params);
        Intent intent = getIntent();
        // url is null when the extra is absent; loadFrame is started either way.
        url = intent.getStringExtra("image");
        loadFrame();
        mStickerView.removeAllStickers();
        // Only onStickerDoubleTapped acts; the other callbacks are required by the interface and
        // left empty.
        mStickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                // A double-tapped text sticker is coloured red and replaced in place, then the
                // view is redrawn.
                if (sticker instanceof TextSticker) {
                    ((TextSticker) sticker).setTextColor(Color.RED);
                    mStickerView.replace(sticker);
                    mStickerView.invalidate();
                }
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        System.gc();
        super.onDestroy();
    }

    /**
     * Request code for the onCreate permission request. It has to match the 101 case in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode = 101;
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Used by process for effects 4, 5 and 6.
     */
    ImageFilters imageFilters = new ImageFilters();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // The save/share request: its helper calls back saveImage, the share or the toast.
                permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case 101:
                // Only the first result decides, which is READ_EXTERNAL_STORAGE in the permissions
                // array, so a denied WRITE or CAMERA alone shows no dialog. An empty result, as
                // when the request is interrupted, also shows the dialog.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    new AlertDialog.Builder(this)
                            .setTitle(appLocalizedResource.getLocalizedString(R.string.permissions_required))
                            .setMessage(appLocalizedResource.getLocalizedString(R.string.denied_permission))
                            .setPositiveButton(appLocalizedResource.getLocalizedString(R.string.settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's system settings page, where the user can
                                    // grant the permissions by hand.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(appLocalizedResource.getLocalizedString(R.string.cancel1), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
        }
    }

    /**
     * Holds the helper of the latest save or share, so onRequestPermissionsResult can forward code
     * 100 to it; each call replaces it.
     */
    PermissionHelper permissionManager;

    /**
     * Asks for READ_EXTERNAL_STORAGE through the helper, then starts the background save. A denial
     * shows the storage toast; a system-level denial does nothing.
     */
    public void save(View view) {
        permissionManager = new PermissionHelper(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                100);

        permissionManager
                .request(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onIndividualPermissionGranted(String[] grantedPermissions) {
                    }

                    @Override
                    public void onPermissionGranted() {
                        saveImage();
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(getApplicationContext(), appLocalizedResource.getLocalizedString(R.string.storage_access), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionDeniedBySystem() {

                    }
                });
    }

    /**
     * Closes both panels before opening the sticker picker with request code 0, whose result
     * onActivityResult turns into a sticker.
     */
    public void selectSticker(View v) {
        effectsPanel.setVisibility(View.GONE);
        framesPanel.setVisibility(View.GONE);
        effectsVisible = false;
        framesVisible = false;
        startActivityForResult(new Intent(PortraitEdit.this, StickerActivity.class), 0);
    }

    /**
     * Toggles the effects panel; opening it also closes the frames panel, so at most one panel is
     * shown.
     */
    public void selecteffect(View v) {
        if (effectsVisible) {
            effectsPanel.setVisibility(View.GONE);
            effectsVisible = false;
        } else {
            effectsPanel.setVisibility(View.VISIBLE);
            framesPanel.setVisibility(View.GONE);
            framesVisible = false;
            effectsVisible = true;
        }

    }

    /**
     * Same toggle as selecteffect, for the frames panel.
     */
    public void selectframe(View v) {
        if (framesVisible) {
            framesVisible = false;
            framesPanel.setVisibility(View.GONE);
        } else {
            framesPanel.setVisibility(View.VISIBLE);
            effectsPanel.setVisibility(View.GONE);
            effectsVisible = false;
            framesVisible = true;
        }
    }

    /**
     * Writes the image through saveBitmapToFile directly in the permission callback, without
     * SaveTask. So there is no progress dialog, counter stays the same and the viewer does not
     * open; the resulting Uri is sent through a chooser.
     */
    public void share(View v) {
        permissionManager = new PermissionHelper(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                100);

        permissionManager
                .request(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onIndividualPermissionGranted(String[] grantedPermissions) {
                    }

                    @Override
                    public void onPermissionGranted() {
                        try {
                            Uri photoURI = saveBitmapToFile();
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            // From API level Q photoURI is the MediaStore Uri, and below it the
                            // FileProvider Uri; both are content Uris that the receiving app opens
                            // through the grants below.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType("image/png");
                            Intent chooser = Intent.createChooser(intent, "Share File");
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                // Grants read and write access to every app that can take the
                                // chooser, so the content Uri can be opened by the target.
                                grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            startActivity(chooser);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(PortraitEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(getApplicationContext(), appLocalizedResource.getLocalizedString(R.string.storage_access), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionDeniedBySystem() {

                    }
                });
    }

    /**
     * Binds portraitFrames to the strip. Rows from position 6 on show lock and download icons
     * according to preference flags, and a tap picks unlock, download or apply by which icon is
     * visible.
     */
    public class PortraitFrameAdapter extends RecyclerView.Adapter<PortraitFrameAdapter.ViewHolder> {

        Activity context;
        /**
         * The same list instance as portraitFrames, not a copy.
         */
        private ArrayList<PortraitFrame> frames;
        private String key;

        public PortraitFrameAdapter(Activity context, ArrayList<PortraitFrame> frames, String key) {
            this.frames = frames;
            this.context = context;
            this.key = key;
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        /**
         * Called for each visible row and again after every notifyDataSetChanged, which the unlock
         * and download steps trigger so the icons follow the new flags.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final PortraitFrame portraitFrame = frames.get(position);
            RequestBuilder<Drawable> glideRequest = Glide.with(context).load(portraitFrame.thumbnailUrl);
            glideRequest.into(holder.image);
            // Positions 0 to 5 never show either icon and apply directly. From 6 on, each icon
            // stays visible until its flag is "1": frame id 12 at position 6 shows the lock until
            // AdDismissCallback stores "s_lock_12".
            if (position > 5) {
                // getString returns the key itself, never null, for a missing key.
                if (!preferenceStore.getString("s_" + portraitFrame.id).equals("1")) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                }
                if (!preferenceStore.getString("s_lock_" + portraitFrame.id).equals("1")) {
                    holder.iconView.setVisibility(View.VISIBLE);

                } else {
                    holder.iconView.setVisibility(View.GONE);

                }
            } else {
                holder.iconView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            }
            holder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lock is checked before the download icon, so a frame showing both goes
                    // to unlock first and reaches the download dialog after the ad step.
                    if (holder.iconView.getVisibility() == View.VISIBLE) {
                        // getAdapterPosition is read at tap time, while the apply branch below
                        // records the position captured at bind time in FramesTypeList.
                        showUnlockDialog(holder.getAdapterPosition());
                    } else if (holder.downloadIcon.getVisibility() == View.VISIBLE) {
                        showDownloadDialog(holder.getAdapterPosition());
                    } else {
                        url = portraitFrame.imageUrl;
                        FramesTypeList.currentPosition = position;
                        framesPanel.setVisibility(View.GONE);
                        framesVisible = false;
                        loadFrame();
                    }
                }
            });

        }

        @Override
        public PortraitFrameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_portrait_small_frame, parent, false);
            return new PortraitFrameAdapter.ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView image;
            private RelativeLayout itemLayout;
            private ImageView iconView, downloadIcon;

            public ViewHolder(View itemView) {
                super(itemView);

                image = itemView.findViewById(R.id.ivImage);
                itemLayout = itemView.findViewById(R.id.rlMain);
                iconView = itemView.findViewById(R.id.ivIcon);
                downloadIcon = itemView.findViewById(R.id.ivDownload);

            }
        }
    }

}
