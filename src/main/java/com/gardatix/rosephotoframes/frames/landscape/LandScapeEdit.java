/*
 * Runs the landscape frame editor: a photo held in the Global application object sits under a
 * frame overlay, with effects, stickers and a text overlay on top, and the whole editor layout can
 * be saved or shared as a PNG. onCreate wires the views and starts loadFrames, whose JSON result
 * fills frames and FrameAdapter. Frames at position 6 and later are gated by two preference flags
 * per id: the lock is cleared through an interstitial ad handled by InterstitialLoadListener and
 * InterstitialContentListener, and the download step by showDownloadDialog. Effects always start
 * from the base bitmap, and saveCount decides whether leaving the screen asks to save first.
 */
package com.gardatix.rosephotoframes.frames.landscape;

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
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.master.permissionhelper.PermissionHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.gardatix.rosephotoframes.FilePathUtils;
import com.gardatix.rosephotoframes.FullScreenActivity;
import com.gardatix.rosephotoframes.Global;
import com.gardatix.rosephotoframes.ImageFilters;
import com.gardatix.rosephotoframes.LocalizedResources;
import com.gardatix.rosephotoframes.R;
import com.gardatix.rosephotoframes.StickerTextView;
import com.gardatix.rosephotoframes.frames.FramesTypeList;
import com.gardatix.rosephotoframes.prefs.PreferenceStore;
import com.gardatix.rosephotoframes.colorpicker.ColorPickerDialog;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
 * Handles clicks for the seven effect icons; every click routed here also closes whichever frame
 * or effect panel is open.
 */
public class LandScapeEdit extends Activity implements View.OnClickListener {
    private StickerView stickerView;
    ImageView photoView, frameImage, effectIcon1, effectIcon2, effectIcon3, effectIcon4, effectIcon5, effectIcon6, effectIcon7;
    StickerTextView textView;
    private ProgressBar loadingBar;
    Global app;
    PermissionHelper permissionHelper;
    LocalizedResources strings;
    EditText textInput;
    FrameLayout textContainer;
    Spinner fontSpinner;
    ImageButton colorButton;
    /**
     * Asset font names indexed by spinner position; the stored selected index picks one in
     * addtxt's OK handler, so the spinner and this array share the same eight positions.
     */
    String[] fontFiles = {"1.ttf", "2.ttf", "3.ttf", "4.ttf", "5.ttf", "6.ttf", "7.ttf", "8.ttf"};
    RecyclerView frameList;
    PreferenceStore prefs;
    /**
     * Null until loadFrames gets its first successful response; the ad and download callbacks
     * refresh it after a flag changes.
     */
    FrameAdapter frameAdapter;
    /**
     * Mirrors framesScroll's visibility; selectframe, selecteffect, selectSticker, onClick and
     * frame picks set the flag and the view together.
     */
    boolean framesVisible = false;
    /**
     * Current frame source loaded by loadFrameImage; it starts as the intent's "image" extra and
     * is replaced when a frame is picked.
     */
    private String imagePath;
    ScrollView framesScroll, effectsScroll;
    /**
     * Mirrors effectsScroll's visibility in the same way framesVisible mirrors the frames panel.
     */
    boolean effectsVisible = false;
    ProgressDialog downloadDialog, saveDialog, filterDialog;
    /**
     * Filled by loadFrames and handed to FrameAdapter by reference, so adapter positions index
     * straight into this list; the dialogs and ad listeners look frames up here by position.
     */
    ArrayList<LandscapeFrame> frames = new ArrayList<>();
    /**
     * Set by InterstitialLoadListener when an ad loads; each callback of
     * InterstitialContentListener sets it back to null.
     */
    InterstitialAd interstitialAd;
    /**
     * Written by saveImage's background task; the field is used because doInBackground's return
     * value carries the error text.
     */
    private Uri savedUri;
    /** One queue serves every load of this screen; it is stopped when the screen is destroyed. */
    RequestQueue requestQueue;

    /**
     * Returns false at the first permission that is not granted, otherwise true; a null context, a
     * null array and an empty list all give true.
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


    private void onColorButtonClick(View view) {
        openColorPicker();
    }

    /**
     * Every branch except effect7 renders from the untouched bitmap in Global, so effects replace
     * one another instead of stacking. The progress dialog is cancelled at the end, so applyFilter
     * must have created filterDialog before this runs.
     */
    private void applyEffect(int effectId) {
        if (effectId == R.id.effect1) {
            photoView.setImageBitmap(toSepia(app.getBitmap()));
        } else if (effectId == R.id.effect2) {
            photoView.setImageBitmap(toGrayscale(app.getBitmap()));
        } else if (effectId == R.id.effect3) {
            // effect3 restores the original bitmap.
            photoView.setImageBitmap(app.getBitmap());
        } else if (effectId == R.id.effect4) {
            photoView.setImageBitmap(imageFilters.applyBrightnessEffect(app.getBitmap(), 80));
        } else if (effectId == R.id.effect5) {
            photoView.setImageBitmap(imageFilters.applyColorFilterEffect(app.getBitmap(), 255, 0, 0));
        } else if (effectId == R.id.effect6) {
            photoView.setImageBitmap(imageFilters.applyColorDepthEffect(app.getBitmap(), 64));
        } else if (effectId == R.id.effect7) {
            // Saturation 0 makes the view draw in gray without changing its bitmap; applyFilter
            // clears this filter before the next effect is applied.
            float grayScale = 0f;
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(grayScale);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            photoView.setColorFilter(filter);
        }
        filterDialog.cancel();
    }

    private void applyEffectDelayed(int effectId) {
        // The delayed Handler already runs on the main thread, and runOnUiThread runs the action
        // at once when called from that thread.
        runOnUiThread(() -> applyEffect(effectId));
    }

    /**
     * Shows the base bitmap kept in Global; it is called at start-up and after a new photo is
     * picked.
     */
    private void resetPreview() {
        photoView.setImageBitmap(app.getBitmap());
    }

    /**
     * Loads imagePath into the frame overlay with Glide and hides the loading spinner whether the
     * load succeeds or fails.
     */
    private void loadFrameImage() {
        ImageView imageView = frameImage;

        RequestBuilder<Drawable> imgLoad = Glide.with(this)
                .load(imagePath);

        imgLoad.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingBar.setVisibility(View.GONE);
                // Returning false in both callbacks lets Glide go on to set the image, or its
                // error handling, on the target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                loadingBar.setVisibility(View.GONE);
                return false;
            }
        });
        imgLoad.into(imageView);
    }


    /**
     * Binds the frames list to thumbnails in the frame picker; the icon visibility set while
     * binding is what the click handler reads to choose between unlock, download and apply.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        private ArrayList<LandscapeFrame> frameItems;
        Activity context;

        public FrameAdapter(Activity context, ArrayList<LandscapeFrame> frameItems) {
            this.frameItems = frameItems;
            this.context = context;
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView thumbnail;
            private RelativeLayout container;
            private ImageView lockIcon;
            private ImageView downloadIcon;

            public FrameViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.ivImage);
                container = view.findViewById(R.id.rlMain);
                lockIcon = view.findViewById(R.id.ivIcon);
                downloadIcon = view.findViewById(R.id.ivDownload);
            }

        }

        @Override
        public int getItemCount() {
            return frameItems.size();
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, final int position) {

            final LandscapeFrame frame = frameItems.get(position);
            Glide.with(context).load(frame.thumbnail).into(holder.thumbnail);

            // Positions 0 to 5 are free, so both icons stay hidden. From position 6 on, each icon
            // shows until its flag is "1". For example, a frame with id 42 at position 7 shows the
            // lock until "l_lock_42" is "1" and the download icon until "l_42" is "1".
            if (position > 5) {
                if (!prefs.getString("l_" + frame.id).equals("1")) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                }
                if (!prefs.getString("l_lock_" + frame.id).equals("1")) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.lockIcon.setVisibility(View.GONE);
                }
            } else {
                holder.lockIcon.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lock comes before download: a frame has to be unlocked before it can be
                    // downloaded. holder.getAdapterPosition() gives the holder's current adapter position.
                    if (holder.lockIcon.getVisibility() == View.VISIBLE) {
                        showUnlockDialog(holder.getAdapterPosition());
                    } else if (holder.downloadIcon.getVisibility() == View.VISIBLE) {
                        showDownloadDialog(holder.getAdapterPosition());
                    } else {
                        // A free, or an unlocked and downloaded, frame is applied at once and the
                        // picker is closed.
                        imagePath = frame.image;
                        FramesTypeList.currentPosition = position;

                        framesScroll.setVisibility(View.GONE);
                        framesVisible = false;
                        loadFrameImage();
                    }
                }
            });
        }


        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.land_thum_item_small, parent, false);
            return new FrameViewHolder(view);
        }

    }

    /**
     * Shows each font entry as the word "Rose" set in that font, both in the closed spinner and in
     * its drop-down list.
     */
    public class FontAdapter extends ArrayAdapter<String> {
        public FontAdapter(Context context, int resource, String[] fonts) {
            super(context, resource, fonts);
        }

        /**
         * Ignores convertView and inflates a fresh row on each call; the typeface is read from
         * assets by position in fontFiles.
         */
        public View createFontRow(int position, View convertView, ViewGroup parent) {
            View row = LandScapeEdit.this.getLayoutInflater().inflate(R.layout.spinner_row, parent, false);
            TextView label = row.findViewById(R.id.textView1);
            label.setText("Rose");
            label.setTypeface(Typeface.createFromAsset(LandScapeEdit.this.getAssets(), LandScapeEdit.this.fontFiles[position]));
            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createFontRow(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createFontRow(position, convertView, parent);
        }
    }

    /**
     * Two-step dialog for one frame. The first tap on the button sets the "l_<id>" flag, swaps the
     * preview to the full image and relabels the button with the start-edit text. A tap on that
     * label then applies the frame and closes the picker. It is reached from the adapter and from
     * both ad listeners.
     */
    final void showDownloadDialog(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_download_lframe, null);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        final TextView tvDownload = view.findViewById(R.id.tvDownload);
        final ImageView ivMainImage = view.findViewById(R.id.ivMainImage);
        ImageView ivCancel = view.findViewById(R.id.ivCancel);


        Glide.with(this)
                .load(frames.get(position).thumbnail)
                .into(ivMainImage);

        tvTitle.setText(new LocalizedResources(this).getLocalizedString(R.string.download_frame));
        tvDownload.setText(new LocalizedResources(this).getLocalizedString(R.string.download_single));

        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current label holds the dialog's state: comparing it with the
                // localized start-edit string tells which step this tap is.
                if (tvDownload.getText().toString().equals(new LocalizedResources(LandScapeEdit.this).getLocalizedString(R.string.start_edit))) {
                    dialog.dismiss();
                    imagePath = frames.get(position).image;
                    FramesTypeList.currentPosition = position;

                    framesScroll.setVisibility(View.GONE);
                    framesVisible = false;
                    loadFrameImage();
                } else {
                    Glide.with(LandScapeEdit.this)
                            .load(frames.get(position).image)
                            .into(ivMainImage);
                    // Only the preference flag is recorded; notifyDataSetChanged makes the adapter
                    // rebind and hide this frame's download icon.
                    prefs.putString("l_" + frames.get(position).id, "1");
                    tvDownload.setText(new LocalizedResources(LandScapeEdit.this).getLocalizedString(R.string.start_edit));
                    frameAdapter.notifyDataSetChanged();
                }
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Gift dialog for a locked frame. The watch button starts loading an interstitial ad for this
     * position, and the unlock then continues in InterstitialLoadListener and
     * InterstitialContentListener.
     */
    private void showUnlockDialog(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_unlock_land_frame, null);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvDesc = view.findViewById(R.id.tvDesc);
        TextView tvWatch = view.findViewById(R.id.tvWatch);
        ImageView ivBox = view.findViewById(R.id.ivBox);
        ImageView ivCancel = view.findViewById(R.id.ivCancel);


        Glide.with(this)
                .load(R.drawable.gift)
                .into(ivBox);

        tvTitle.setText(new LocalizedResources(this).getLocalizedString(R.string.unlock_title));
        tvDesc.setText(new LocalizedResources(this).getLocalizedString(R.string.unlock_text));
        tvWatch.setText(new LocalizedResources(this).getLocalizedString(R.string.watchad));

        tvWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad loads asynchronously, so the dialog closes without waiting for it.
                showInterstitialAd(position);
                dialog.dismiss();
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Code 100, the save/share request, goes to its helper. For code 101, the onCreate request, a
     * denial shows a non-cancellable dialog that offers the app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isGranted = false;

        switch (requestCode) {
            case 100:
                // The results go back to the PermissionHelper created by the latest save or share,
                // which holds the callback for that request.
                permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            case 101:

                // Only grantResults[0] decides the outcome, and it is the result for
                // READ_EXTERNAL_STORAGE, the first entry of requiredPermissions; an empty array
                // counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                } else {
                    isGranted = false;
                }

                break;
            default:
                return;
        }

        if (isGranted == false) {
            new AlertDialog.Builder(this)
                    .setTitle(strings.getLocalizedString(R.string.permissions_required))
                    .setMessage(strings.getLocalizedString(R.string.denied_permission))
                    .setPositiveButton(strings.getLocalizedString(R.string.settings), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings, where the user can
                            // grant the permission by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        }
                    })
                    .setNegativeButton(strings.getLocalizedString(R.string.cancel1), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {

                        }
                    }).setCancelable(false).create().show();


        }
    }

    /**
     * Number of successful saves in this activity instance; onBackPressed asks to save only while
     * it is zero.
     */
    private int saveCount = 0;

    /**
     * Fetches the frame catalogue as JSON of the form
     * {"status":1,"result":[{"id","image","thumbnail_image"}]} and, when status is 1, builds a new
     * adapter over frames. The list is cleared first so that a repeat call does not duplicate
     * entries. Any other status leaves the list empty without a message, while a parse error or a
     * network failure shows a toast.
     */
    public void loadFrames() {
        frames.clear();
        String url = "https://frames.example/api/app_landscape_frame";

        // Volley delivers both listeners on the main thread, so the views and adapter can be
        // touched directly inside them.
        Request<String> stringReq = new com.android.volley.toolbox.StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    final Boolean isSuccess;
                    try {
                        // A missing "status" or a malformed item throws into the inner catch; the
                        // outer catch covers a body that is not a JSON object.
                        isSuccess = json.getInt("status") == 1;

                        if (isSuccess) {
                            JSONArray results = json.getJSONArray("result");

                            for (int i = 0; i < results.length(); i++) {
                                JSONObject item = results.getJSONObject(i);

                                LandscapeFrame frameItem = new LandscapeFrame();
                                frameItem.id = item.getInt("id");
                                frameItem.image = item.getString("image");
                                frameItem.thumbnail = item.getString("thumbnail_image");

                                frames.add(frameItem);
                            }



                            // A new adapter replaces any earlier one on each successful response.
                            frameList.setHasFixedSize(true);
                            frameAdapter = new FrameAdapter(LandScapeEdit.this, frames);
                            frameList.setAdapter(frameAdapter);
                            frameAdapter.notifyDataSetChanged();
                        }


                    } catch (Exception e) {
                        Toast.makeText(LandScapeEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    Toast.makeText(LandScapeEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(LandScapeEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
            }
        });


        // The retry policy uses a 50000 ms timeout and up to 10 retries; then the error listener runs.
        stringReq.setRetryPolicy(new com.android.volley.RetryPolicy() {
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
                // Each failure passed to retry raises the count, and the eleventh one rethrows, so
                // one load makes at most 11 attempts of 50 seconds each before the error listener
                // runs.
                if (++retryCount > 10) throw error;
            }
        });
        requestQueue.add(stringReq);
        requestQueue.getCache().clear();
    }

    /**
     * Starts an asynchronous interstitial load with the ad unit id from resources. Nothing is
     * shown here: InterstitialLoadListener shows the ad once it loads, or falls back to the
     * download dialog for this position.
     */
    public void showInterstitialAd(int position) {


        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        InterstitialAd.load(
                this,
                getString(R.string.inter_id),
                adRequest,
                new InterstitialLoadListener(this, position));

    }


    /**
     * Renders and stores the canvas off the UI thread, then shows the result full screen; a failed
     * save shows a failure toast instead. saveCount going above zero lets onBackPressed skip the
     * "save before leaving" prompt.
     */
    public void saveImage() {
        class SaveTask extends AsyncTask<String, String, String> {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    savedUri = saveBitmapToStorage();
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                saveDialog.setCancelable(true);
                saveDialog.dismiss();
                // doInBackground returns the error of a failed save, null otherwise.
                if (s != null) {
                    Toast.makeText(LandScapeEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveCount++;

                ((Global) getApplication()).setImageUri(savedUri);

                Intent intent = new Intent(LandScapeEdit.this, FullScreenActivity.class);
                intent.putExtra("image", savedImagePath);
                startActivity(intent);

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A new non-cancellable dialog is made for each save and stays up until
                // onPostExecute.
                saveDialog = new ProgressDialog(LandScapeEdit.this);
                saveDialog.setMessage(strings.getLocalizedString(R.string.saving_image));
                saveDialog.setCancelable(false);
                saveDialog.show();
            }
        }
        // doInBackground does not read its string argument.
        new SaveTask().execute("");
    }


    /**
     * Public Pictures path of the last save; saveBitmapToStorage sets it and saveImage sends it to
     * FullScreenActivity.
     */
    private String savedImagePath;

    /**
     * Draws the editor layout R.id.rl into an ARGB_8888 bitmap of the layout's current size and
     * writes it as a PNG under Pictures/<path_name_landscape>. On Android Q and later it inserts a
     * MediaStore record and returns that content Uri. On earlier versions it writes the file
     * directly, scans it and returns a FileProvider Uri. It throws IOException if the record or
     * the compression fails.
     */
    public Uri saveBitmapToStorage() throws IOException {
        FrameLayout editorLayout = findViewById(R.id.rl);
        Uri uri = null;
        OutputStream fos = null;

        // The millisecond timestamp gives each save its own file name.
        String imgFilename = "image" + Calendar.getInstance().getTimeInMillis() + ".png";

        // The layout must already be measured: a width or height of zero makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(editorLayout.getWidth(), editorLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        editorLayout.draw(c);

        // This path is recorded for FullScreenActivity before writing; on older versions it is the
        // file written below.
        savedImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + getString(R.string.path_name_landscape) + File.separator + imgFilename;

        File image = null;

        try {
            // From Q on, the file is created through MediaStore with RELATIVE_PATH, so no direct
            // file path is opened.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final ContentResolver resolver = getContentResolver();
                final ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imgFilename);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.path_name_landscape));
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                if (imageUri == null)
                    throw new IOException("Failed to create new MediaStore record.");
                fos = resolver.openOutputStream(imageUri);
                uri = imageUri;
            } else {

                String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + getString(R.string.path_name_landscape);
                File file = new File(imagesDir);

                // mkdir creates only the last path segment; if the folder is still missing, the
                // FileOutputStream below throws FileNotFoundException, which is an IOException.
                if (!file.exists()) {
                    file.mkdir();
                }
                // The name already ends in ".png", e.g. "image123.png".
                image = new File(imagesDir, imgFilename);

                fos = new FileOutputStream(image);
            }

            // The quality value 100 has no effect for PNG, which is lossless.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("Failed to save bitmap.");
            }

            if (fos != null)
                fos.flush();

        } finally {
            // The stream is closed in the finally block whether the write succeeds or throws.
            if (fos != null)
                fos.close();
        }

        // image is only set on the older-version path; there the returned Uri is the app's
        // FileProvider one, not the MediaStore one.
        if (image != null) {
            // The scan adds the directly written file to the media index; on the Q path the
            // MediaStore insert has already done this.
            MediaScannerConnection.scanFile(this, new String[]{image.toString()}, null, null);
            // getUriForFile throws IllegalArgumentException unless the authority matches a
            // FileProvider declared for the app and the file lies in one of its configured paths.
            uri = androidx.core.content.FileProvider.getUriForFile(this, getString(R.string.provider_name), image);
        }
        return uri;
    }

    ImageFilters imageFilters = new ImageFilters();

    /**
     * The effect icons start a filter; after that, every click routed here closes any open panel,
     * so picking an effect also hides the effects strip.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.effect1 || id == R.id.effect2 || id == R.id.effect3 || id == R.id.effect4 || id == R.id.effect5 || id == R.id.effect6 || id == R.id.effect7) {
            applyFilter(view.getId());
        }

        if (framesVisible) {
            framesVisible = false;
            framesScroll.setVisibility(View.GONE);
        }

        if (effectsVisible) {
            effectsVisible = false;
            effectsScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Clears any effect7 color filter, shows a progress dialog and runs the effect 1000 ms later
     * on the main thread; applyEffect closes the dialog.
     */
    void applyFilter(int id) {
        photoView.clearColorFilter();
        filterDialog = new ProgressDialog(LandScapeEdit.this);
        filterDialog.setTitle(new LocalizedResources(getApplicationContext()).getLocalizedString(R.string.apply_filter));
        filterDialog.setMessage(new LocalizedResources(getApplicationContext()).getLocalizedString(R.string.wait));
        filterDialog.show();

        new Handler().postDelayed(() -> applyEffectDelayed(id), 1000);
    }

    /**
     * Starts from the color stored in Global. A pick updates both the swatch button and Global,
     * and addtxt's OK handler reads Global. colorButton is assigned in addtxt before its swatch
     * can trigger this.
     */
    public void openColorPicker() {
        int currentColor = app.getSelectedColor();
        ColorPickerDialog dialog = new ColorPickerDialog(this, currentColor, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                colorButton.setBackgroundColor(color);
                app.setSelectedColor(color);
            }
        });
        dialog.show();
    }


    /**
     * Draws the source once through a zero-saturation ColorMatrix into a new bitmap of the same
     * size; the source bitmap is left unchanged.
     */
    public Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        float grayScale = 0f;
        cm.setSaturation(grayScale);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }


    /**
     * Builds a sepia copy pixel by pixel. Each pixel's average px = (r+g+b)/3 gives red px+40,
     * green px+20 and blue px, with red and green clamped to 255. For example, (100, 150, 200)
     * gives px 150 and the output (190, 170, 150), and white stays (255, 255, 255).
     */
    public Bitmap toSepia(Bitmap photo) {
        int width, height;
        height = photo.getHeight();
        width = photo.getWidth();

        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(newBitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        float scale = 0.3f;
        cm.setScale(scale, scale, scale, 1);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        c.drawBitmap(photo, 0, 0, paint);

        // Each output pixel depends only on the same source pixel, so the loop order does not
        // change the result.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = photo.getPixel(x, y);
                int red = Color.red(pixel);
                int blue = Color.blue(pixel);
                int green = Color.green(pixel);
                int px = (red + blue + green) / 3;
                int greenBoost = 20;
                int redBoost = 40;
                red = px + redBoost;
                green = px + greenBoost;
                if (red > 255) {
                    red = 255;
                }
                if (green > 255) {
                    green = 255;
                }
                blue = px;
                // Color.rgb always makes the pixel opaque, so any transparency in the source is
                // dropped.
                pixel = Color.rgb(red, green, blue);
                newBitmap.setPixel(x, y, pixel);
            }
        }

        return newBitmap;
    }

    /**
     * Asks for storage permissions with request code 1 only when both WRITE and READ are missing;
     * if either one is granted, the gallery picker opens directly. onRequestPermissionsResult
     * sends code 1 to its default branch, so after a grant the user has to tap again.
     */
    public void addImage(View view) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale check returns false on a first request and after a permanent denial;
            // when it is false for either permission, the request goes out without the toast.
            if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                androidx.core.app.ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                // Denied before: the reason is shown and the permissions are asked for again.
                Toast.makeText(getApplicationContext(), strings.getLocalizedString(R.string.storage_access), Toast.LENGTH_SHORT).show();
                androidx.core.app.ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        } else {
            // The picked image is handled in onActivityResult with request code 111
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 111);
        }
    }


    /**
     * Order matters here: prefs, strings, frameList and requestQueue exist before loadFrames
     * queues its request and later answers into them, and app is assigned before resetPreview
     * reads its bitmap.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landscape_edit);


        // The request uses code 101, which onRequestPermissionsResult answers with its dialog.
        if (!hasPermissions(this, requiredPermissions)) {
            androidx.core.app.ActivityCompat.requestPermissions(
                    this,
                    requiredPermissions,
                    permissionRequestCode
            );
        }
        prefs = new PreferenceStore(this);
        strings = new LocalizedResources(getApplicationContext());
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setMessage(strings.getLocalizedString(R.string.downloading_frame));
        downloadDialog.setCancelable(false);

        frameList = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        frameList.setLayoutManager(layoutManager);
        requestQueue = Volley.newRequestQueue(this);


        loadFrames();

        loadingBar = findViewById(R.id.progress_circular);
        framesScroll = findViewById(R.id.frames_scroll);
        effectsScroll = findViewById(R.id.effects_scroll);
        framesScroll.setVisibility(View.GONE);
        effectsScroll.setVisibility(View.GONE);

        LinearLayout buttonContainer = findViewById(R.id.frames_select);
        // The frame-selection bar is shown only on API 23 (M) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buttonContainer.setVisibility(View.VISIBLE);
        } else {
            buttonContainer.setVisibility(View.GONE);
        }
        stickerView = findViewById(R.id.sticker_view);

        Drawable deleteDrawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(deleteDrawable, 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        Drawable zoomDrawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(zoomDrawable, 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        Drawable flipDrawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp);
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(flipDrawable, 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());


        // Replaces the sticker view's handle icons with these three.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));


        effectIcon1 = findViewById(R.id.effect1);
        effectIcon2 = findViewById(R.id.effect2);
        effectIcon3 = findViewById(R.id.effect3);
        effectIcon4 = findViewById(R.id.effect4);
        effectIcon5 = findViewById(R.id.effect5);
        effectIcon6 = findViewById(R.id.effect6);
        effectIcon7 = findViewById(R.id.effect7);

        // All seven icons route to this activity's onClick.
        effectIcon1.setOnClickListener(this);
        effectIcon2.setOnClickListener(this);
        effectIcon3.setOnClickListener(this);
        effectIcon4.setOnClickListener(this);
        effectIcon5.setOnClickListener(this);
        effectIcon6.setOnClickListener(this);
        effectIcon7.setOnClickListener(this);

        // A single text overlay lives in frame_txt for the whole session; addtxt only changes its
        // text, font, color and size.
        textView = new StickerTextView(getApplicationContext());
        textContainer = findViewById(R.id.frame_txt);
        textContainer.addView(textView);


        frameImage = findViewById(R.id.imageview_id);
        photoView = findViewById(R.id.iv_mov);
        app = ((Global) getApplication());
        // The preview starts from whatever bitmap Global already holds.
        resetPreview();
        photoView.setOnTouchListener(new e.e.a.a());
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParams.setMargins(200, 100, 200, 100);

        // The starting intent's "image" extra is the first frame shown.
        imagePath = getIntent().getStringExtra("image");
        loadFrameImage();

        stickerView.removeAllStickers();
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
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

            // Double-tapping a text sticker turns its text red; other sticker types are ignored.
            // replace and invalidate make the view redraw with the new color.
            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) sticker;
                    textSticker.setTextColor(Color.RED);
                    stickerView.replace(sticker);
                    stickerView.invalidate();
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

    /**
     * Field initializers run when the activity is constructed, so this code and the array below
     * are set before onCreate reads them.
     */
    int permissionRequestCode = 101;
    /**
     * Requested together in onCreate; the result handler judges the request by the first entry,
     * READ_EXTERNAL_STORAGE, alone.
     */
    String[] requiredPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Requests READ_EXTERNAL_STORAGE through PermissionHelper with code 100, which
     * onRequestPermissionsResult hands back to this helper; a grant runs saveImage and a denial
     * shows a toast.
     */
    public void save(View view) {
        permissionHelper = new PermissionHelper(
                this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                100);

        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {
            }

            @Override
            public void onPermissionGranted() {
                saveImage();
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(getApplicationContext(), strings.getLocalizedString(R.string.storage_access), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionDeniedBySystem() {
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Stops the dispatchers of the queue created in onCreate.
        requestQueue.stop();
        System.gc();
        super.onDestroy();
    }


    /**
     * Closes both panels and opens the sticker picker with request code 0; the chosen sticker
     * arrives in onActivityResult under "keyName".
     */
    public void selectSticker(View view) {
        effectsScroll.setVisibility(View.GONE);
        framesScroll.setVisibility(View.GONE);
        effectsVisible = false;
        framesVisible = false;

        startActivityForResult(new Intent(this, StickerLandscapeActivity.class), 0);
    }

    /**
     * Toggles the effects strip; opening it closes the frames strip, and selectframe does the
     * reverse, so the two panels are never open together through these toggles.
     */
    public void selecteffect(View view) {
        if (effectsVisible) {
            effectsScroll.setVisibility(View.GONE);
            effectsVisible = false;
        } else {
            effectsScroll.setVisibility(View.VISIBLE);
            framesScroll.setVisibility(View.GONE);

            framesVisible = false;
            effectsVisible = true;
        }
    }

    public void selectframe(View view) {
        if (framesVisible) {
            framesVisible = false;
            framesScroll.setVisibility(View.GONE);
        } else {
            framesScroll.setVisibility(View.VISIBLE);
            effectsScroll.setVisibility(View.GONE);
            effectsVisible = false;

            framesVisible = true;
        }
    }

    /**
     * Until a save has succeeded, back opens a non-cancellable confirm dialog with a native ad
     * slot: Yes finishes the activity and No only closes the dialog. After any save, back behaves
     * normally.
     */
    @Override
    public void onBackPressed() {
        if (saveCount <= 0) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setView(view);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView tvDesc = view.findViewById(R.id.tvDesc);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvNo = view.findViewById(R.id.tvNo);
            TextView tvYes = view.findViewById(R.id.tvYes);

            tvTitle.setText(new LocalizedResources(getApplicationContext()).getLocalizedString(R.string.msg));
            tvDesc.setText(new LocalizedResources(getApplicationContext()).getLocalizedString(R.string.save_msg));
            tvNo.setText(new LocalizedResources(getApplicationContext()).getLocalizedString(R.string.no));
            tvYes.setText(new LocalizedResources(getApplicationContext()).getLocalizedString(R.string.yes));
            FrameLayout frameLayout = view.findViewById(R.id.native_ad_view);
            ((Global) getApplication()).loadNativeAd(this, frameLayout);
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();

                }
            });

            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else
            super.onBackPressed();
    }

    /**
     * Request code 0 brings a sticker path from StickerLandscapeActivity; code 111 brings a
     * gallery Uri from addImage and requires both RESULT_OK and non-null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String stickerPath = data.getStringExtra("keyName");

                Glide.with(LandScapeEdit.this)
                        .load(stickerPath)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                                // Each result adds one more sticker, and earlier stickers stay on
                                // the view.
                                stickerView.addSticker(new DrawableSticker(resource));
                            }
                        });


            }
        } else if (requestCode == 111 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();

            try {
                String filePath = FilePathUtils.getPath(this, selectedImageUri);


                // The picked image is loaded as a 400x400 target bitmap and becomes the new base
                // for the effects. The resolved filePath is not used.
                Glide.with(LandScapeEdit.this)
                        .asBitmap()
                        .load(selectedImageUri)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(400, 400) {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                // Replacing Global's bitmap changes the base that every effect
                                // starts from, so any effect shown before is dropped.
                                app.setBitmap(resource);
                                resetPreview();
                            }
                        });


            } catch (Exception e) {
                // Glide reports load failures to its target, not to this catch.
                e.printStackTrace();
            }


        }
    }

    /**
     * Opens the text dialog filled with the current overlay text. The spinner and the swatch store
     * the chosen font index and color in Global, and OK copies the color, the font and the trimmed
     * text onto textView. Cancel leaves the overlay as it was, but picks already stored in Global
     * stay stored.
     */
    public void addtxt(View view) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.text_custom_dialog);
        dialog.setCancelable(false);
        textInput = dialog.findViewById(R.id.et_view);
        LinearLayout pasteLL = dialog.findViewById(R.id.llPaste);

        pasteLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Pasting replaces the whole field with the clipboard text.
                textInput.setText(clipboard.getText());
            }
        });

        textInput.setText("" + textView.getText().toString().trim());
        dialog.setTitle(strings.getLocalizedString(R.string.text_appearance));

        // setContentView has already run, so the views below are found even though the dialog is
        // shown before they are wired.
        dialog.show();

        fontSpinner = dialog.findViewById(R.id.spinner_text_style);

        colorButton = dialog.findViewById(R.id.ibtn_color_text);

        FontAdapter adapter = new FontAdapter(this, R.layout.spinner_row, fontFiles);
        fontSpinner.setAdapter(adapter);
        // A Spinner reports its initial selection, position 0, once it is laid out, so opening the
        // dialog sets the stored font index back to the first font.
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                app.setSelectedIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        colorButton.setBackgroundColor(app.getSelectedColor());

        TextView colorLabel = dialog.findViewById(R.id.color_label);
        colorLabel.setText(strings.getLocalizedString(R.string.color));

        TextView fontLabel = dialog.findViewById(R.id.font_label);

        fontLabel.setText(strings.getLocalizedString(R.string.font));

        colorButton.setOnClickListener(c -> onColorButtonClick(c));

        Button cancelBtn = dialog.findViewById(R.id.btn_cancel);
        cancelBtn.setText(strings.getLocalizedString(R.string.cancel));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final Button okBtn = dialog.findViewById(R.id.btn_ok);

        okBtn.setText(strings.getLocalizedString(R.string.ok));

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTextColor(app.getSelectedColor());
                // The stored index is a spinner position from 0 to 7 and picks the matching asset
                // in fontFiles.
                Typeface typeFace = Typeface.createFromAsset(getAssets(), fontFiles[app.getSelectedIndex()]);
                textView.setTypeface(typeFace);
                String userInputText = textInput.getText().toString().trim();
                textView.setText(userInputText);
                dialog.dismiss();

            }
        });
        // setTextSize(float) uses scaled pixels; this size is set again each time the dialog
        // opens.
        textView.setTextSize(58);

        textView.setOnTouchListener(new e.e.a.a());
    }

    /**
     * Saves a new copy on every share and grants each possible target read and write access to
     * that Uri. The type is sent as image/png, as the file is written; a failed save shows a toast.
     */
    public void share(View view) {

        permissionHelper = new PermissionHelper(
                this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                100);

        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {
            }

            @Override
            public void onPermissionGranted() {
                try {
                    // This runs on the calling thread and does not touch saveCount, so a share
                    // alone does not stop the prompt in onBackPressed.
                    Uri photoURI = saveBitmapToStorage();

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    // The read grant travels with the intent; the loop below also grants read and
                    // write access for each package that queryIntentActivities returns for the
                    // chooser intent.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("image/png");

                    Intent chooser = Intent.createChooser(shareIntent, "Share File");
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);

                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    startActivity(chooser);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(LandScapeEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(getApplicationContext(), strings.getLocalizedString(R.string.storage_access), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionDeniedBySystem() {
            }
        });
    }

}
