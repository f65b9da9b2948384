/*
 * Shows the images in the app's portrait folder under the shared Pictures directory as swipeable
 * full-screen pages. The user can share, delete or set the current image as wallpaper. onCreate
 * lists the folder into imagePaths, hands that list to ImagePagerAdapter and opens at the intent's
 * pos extra, and each action reads the path at the pager's current item. Sharing finds or inserts
 * a MediaStore row through getMediaUri. Deleting looks up the row's id, deletes it directly and
 * falls back to a user-confirmed request whose result rebuilds the list. The delete and wallpaper
 * prompts reuse one dialog layout that also carries a native ad.
 */
package com.gardatix.rosephotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FullImageView extends Activity {

    /**
     * Absolute paths of the folder's files in listing order, read by the pager's adapter. After a
     * delete, this field is replaced by a freshly listed ArrayList and a new adapter is set.
     */
    ArrayList<String> imagePaths;
    ViewPager viewPager;
    ImageView deleteButton;
    ImageView setButton ;
    /**
     * Set in onResume and read for the wallpaper success message.
     */
    LocalizedResources resources;
    ImageView shareButton;

    /**
     * Returns how many rows the resolver removed, which is 0 when the uri matches no row. Any
     * exception from the resolver passes to the caller, and showDeleteDialog uses that to switch
     * to requestDelete.
     */
    public static int deleteUri(Uri uri, Context context) {
        ContentResolver resolver = context.getContentResolver();


        return resolver.delete(uri, null, null);


    }

    /**
     * Asks the user to confirm deletion through MediaStore. The result comes back to
     * onActivityResult under request code 13. Below API 30 there is no such request, and that is
     * reported as a failure to launch it.
     */
    private void requestDelete(@NonNull android.net.Uri uri) throws IntentSender.SendIntentException {
        ContentResolver resolver = this.getContentResolver();
        ArrayList uris = new ArrayList();
        Collections.addAll(uris, uri);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            pendingIntent = MediaStore.createDeleteRequest(resolver, uris);
        if (pendingIntent == null)
            throw new IntentSender.SendIntentException("No delete request below API 30");
        // Passes no fill-in intent, no flag changes or mask and no extra options, so the system's
        // pending request runs as created.
        startIntentSenderForResult(pendingIntent.getIntentSender(), 13, null, 0, 0, 0, null);
    }



    /**
     * Looks up the MediaStore image whose DATA column equals the given path and returns its
     * content URI. For example, a row with _ID 57 gives EXTERNAL_CONTENT_URI followed by /57. The
     * id is cast to int before it is turned into text.
     */
    private android.net.Uri mediaUriFor(Uri pathUri) {
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
        // Matches on DATA, the absolute file path MediaStore keeps. For a plain path,
        // pathUri.getPath() gives back the text the caller parsed.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.MediaColumns.DATA + "=?", new String[]{pathUri.getPath()}, null);

        long id=0;
        // With a null or empty cursor, id keeps its starting value of 0.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

        }
        cursor.close();
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf((int) id));
    }

    /**
     * Returns the existing MediaStore URI for the file if it has one. Otherwise it inserts a new
     * row holding a copy of the file when the file exists, and returns null when it does not or
     * the copy fails.
     */
    public static Uri getMediaUri(Context ctx, File imageFile) {
        Uri uri;
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath},
                null);
        // A matching DATA row is used as it is. Its _ID is appended to EXTERNAL_CONTENT_URI and no
        // copy is made.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else if (imageFile.exists()) {
            if (cursor != null) cursor.close();
            ContentValues values = new ContentValues();
            // From API 29 (Q), the file is copied into Pictures under the portrait folder name, as
            // a PNG with the file's own name. Older versions only register the existing path
            // through DATA and copy nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = ctx.getContentResolver();

                Uri picCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

                values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + ctx.getString(R.string.path_name_portrait));
                // The row is inserted as pending, gets the file's bytes, and then only that row is
                // marked not pending.
                values.put(MediaStore.Images.Media.IS_PENDING, 1);


                Uri uriSavedImage = resolver.insert(picCollection, values);
                try (InputStream in = new FileInputStream(imageFile);
                     OutputStream out = resolver.openOutputStream(uriSavedImage)) {
                    // FileUtils.copy is an API 29 call, so it is only reached inside this branch.
                    FileUtils.copy(in, out);
                } catch (Exception e) {
                    return null;
                }

                // values is reused here, so it is cleared to make the update change IS_PENDING
                // alone.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uriSavedImage, values, null, null);
                return uriSavedImage;
            } else {
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = ctx.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return uri;
            }
        } else {
            if (cursor != null) cursor.close();
            return null;
        }
        return uri;
    }

    /**
     * Used by the OK button in showNoImageDialog. It closes the dialog and then this screen, and
     * which is ignored.
     */
    private void dismissAndFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Resolves the current image to a MediaStore URI with getMediaUri and wraps it in an image/png
     * send intent with read permission. It then shows a chooser titled Share File. Every activity
     * that the package query on the chooser intent returns is also granted read and write access
     * to that URI explicitly.
     */
    private void shareImage(View v) {
        Uri imageUri = getMediaUri(FullImageView.this, (new File(imagePaths.get(viewPager.getCurrentItem()))));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/png");
        Intent chooserIntent = Intent.createChooser(shareIntent, "Share File");
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(chooserIntent);


    }

    /**
     * Builds a dialog from dialog_save that cannot be cancelled by back or an outside touch. The
     * title, message and yes/no labels are localized delete strings. The dialog is shown before
     * its buttons get listeners, which still works because clicks can only come afterwards.
     */
    private void showDeleteDialog(View v) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_save, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvMessage = dialogView.findViewById(R.id.tvDesc);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);

        tvTitle.setText(new LocalizedResources(FullImageView.this).getLocalizedString(R.string.delete));
        tvMessage.setText(new LocalizedResources(FullImageView.this).getLocalizedString(R.string.delete_msg));
        TextView tvNo = dialogView.findViewById(R.id.tvNo);
        TextView tvYes = dialogView.findViewById(R.id.tvYes);

        tvNo.setText(new LocalizedResources(FullImageView.this).getLocalizedString(R.string.no));
        tvYes.setText(new LocalizedResources(FullImageView.this).getLocalizedString(R.string.yes));

        // Each prompt loads its own native ad into the layout's native_ad_view frame through the
        // Global application object.
        FrameLayout frameLayout = dialogView.findViewById(R.id.native_ad_view);
        Global global = (Global) getApplication();
        global.loadNativeAd(this, frameLayout);
        dialog.show();

        tvYes.setOnClickListener(view -> {
            // The path is read when Yes is tapped, so the image removed is the one on screen at
            // that moment.
            String imagePath = imagePaths.get(viewPager.getCurrentItem());

            File imageFile = new File(imagePath);
            // The absolute path is parsed into a Uri only so that mediaUriFor can read it back
            // with getPath.
            android.net.Uri uri = mediaUriFor(android.net.Uri.parse(imageFile.getAbsolutePath()));

            try {
                // If a direct delete throws, the catch falls back to a user-confirmed request, and
                // the list is refreshed in onActivityResult. A file with no MediaStore row (uri
                // ending in /0) removes no row, so the file itself is deleted.
                int deletedRows = deleteUri(uri, FullImageView.this);
                if (deletedRows == 0 && !imageFile.delete())
                    Toast.makeText(FullImageView.this, "Deleting Image Failed!!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                // After a direct delete, the folder is listed again from scratch so the removed
                // file drops out of the pages.
                imagePaths = new ArrayList<>();
                imagePaths.clear();
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.path_name_portrait));
                // listFiles returns null when the folder cannot be read, which leaves the list
                // empty.
                if (file.isDirectory() && file.listFiles() != null) {
                    File[] listFile = file.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        imagePaths.add(listFile[i].getAbsolutePath());
                    }
                    // An emptied folder is deleted as well, and the screen closes because nothing
                    // is left to show.
                    if (listFile.length == 0) {
                        file.delete();
                        finish();
                    }

                }
                // A new adapter is set over the new list, because the old adapter still holds the
                // list object from before imagePaths was replaced.
                viewPager.setAdapter(new ImagePagerAdapter(FullImageView.this, imagePaths));
            } catch (final Exception e) {

                // Reached when deleteUri or any later step throws. On API 30 and up this asks the
                // user to confirm, and onActivityResult then reloads the list.
                try {
                    requestDelete(uri);
                } catch (IntentSender.SendIntentException sendException) {
                    sendException.printStackTrace();
                    Toast.makeText(FullImageView.this, "Deleting Image Failed!!", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes whether or not the request could be launched.
                dialog.dismiss();
            }
        });
        tvNo.setOnClickListener(view -> dialog.dismiss());


    }

    /**
     * Uses the same layout and native ad as the delete prompt, with the wallpaper title and
     * message. Yes decodes the current file and sets it as the system wallpaper. An IOException
     * from WallpaperManager shows a failure toast. Any other exception, such as reading index 0 of
     * an empty list, opens the no-image dialog, which closes the screen.
     */
    private void showWallpaperDialog(View v) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_save, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvMessage = dialogView.findViewById(R.id.tvDesc);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        tvTitle.setText(new LocalizedResources(FullImageView.this).getLocalizedString(R.string.wallpaper));
        tvMessage.setText(new LocalizedResources(FullImageView.this).getLocalizedString(R.string.wallpaper_msg));
        TextView tvNo = dialogView.findViewById(R.id.tvNo);
        TextView tvYes = dialogView.findViewById(R.id.tvYes);

        tvNo.setText(new LocalizedResources(FullImageView.this).getLocalizedString(R.string.no));
        tvYes.setText(new LocalizedResources(FullImageView.this).getLocalizedString(R.string.yes));

        FrameLayout frameLayout = dialogView.findViewById(R.id.native_ad_view);
        Global global = (Global) getApplication();
        global.loadNativeAd(this, frameLayout);
        tvYes.setOnClickListener(view -> {
            // The prompt closes before the decode and the wallpaper call run.
            dialog.dismiss();
            try {

                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    // decodeFile reads the whole image at full size into memory before
                    // WallpaperManager receives it.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(viewPager.getCurrentItem()));
                    wallpaperManager.setBitmap(bitmap);
                    Toast.makeText(FullImageView.this, resources.getLocalizedString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(FullImageView.this, "Setting WallPaper Failed!!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                showNoImageDialog();
            }
        });
        tvNo.setOnClickListener(view -> dialog.dismiss());
        dialog.show();

    }

    /**
     * Uses fixed English texts, and OK closes both the dialog and the activity.
     */
    public void showNoImageDialog() {

        new AlertDialog.Builder(this)
                .setMessage("No Image Available!")
                .setPositiveButton("OK", (dialog, which) -> dismissAndFinish(dialog, which))
                .create()
                .show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 13 is the request code requestDelete uses. A cancelled confirmation returns a non-OK
        // result and leaves the list and pages as they were.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            {
                imagePaths = new ArrayList<>();
                imagePaths.clear();
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.path_name_portrait));
                // Same rebuild as after a direct delete: list the folder again, delete an empty
                // folder and close, then set a new adapter.
                if (file.isDirectory() && file.listFiles() != null) {
                    File[] listFile = file.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        imagePaths.add(listFile[i].getAbsolutePath());
                    }
                    if (listFile.length == 0) {
                        file.delete();
                        finish();
                    }

                }
                viewPager.setAdapter(new ImagePagerAdapter(FullImageView.this, imagePaths));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full);
        viewPager = findViewById(R.id.viewpager);
        imagePaths = new ArrayList<>();

        File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.path_name_portrait));
        // listFiles returns null when the folder cannot be read, which leaves the list empty; the
        // order follows the file system.
        if (file.isDirectory() && file.listFiles() != null) {

            for (File temp : file.listFiles()) {
                imagePaths.add(temp.getAbsolutePath());
            }

        }
        viewPager.setAdapter(new ImagePagerAdapter(this, imagePaths));
        // pos defaults to 0 when the intent has no such extra. ViewPager clamps an index past the
        // end to the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
        shareButton = findViewById(R.id.share);
        deleteButton = findViewById(R.id.delete);
        setButton = findViewById(R.id.set);

        Bitmap bm = BitmapFactory.decodeFile((getIntent().getStringExtra("path")));

        shareButton.setOnClickListener(v -> shareImage(v));
        deleteButton.setOnClickListener(v -> showDeleteDialog(v));
        setButton.setOnClickListener(v -> showWallpaperDialog(v));

    }

    /**
     * Inflates one custom page per path and decodes that file at full size each time a page is
     * created. Pages are not cached, so destroyItem only removes the view and a later visit
     * decodes the file again. Each page's key object is the inflated view itself, which
     * isViewFromObject compares by equals.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private ArrayList<String> paths;

        public ImagePagerAdapter(Context context, ArrayList<String> paths) {
            this.paths = paths;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.custom, view, false);
            ImageView imageView = imageLayout.findViewById(R.id.image);
            imageView.setImageBitmap(BitmapFactory.decodeFile((paths.get(position))));
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * No state is saved or restored, so after recreation the pages depend entirely on onCreate
         * listing the folder again.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume so that later toasts read strings from the current
        // LocalizedResources.
        resources = new LocalizedResources(getApplicationContext());
    }
}
