/*
 * Shows every file of the landscape pictures folder in a swipeable pager and lets the user share,
 * delete or set the current page as wallpaper. onCreate lists the folder into imagePaths and
 * builds an ImagePagerAdapter on that list. The share, delete and wallpaper handlers each read
 * imagePaths at viewPager's current item, so the list and the adapter must stay in step. After a
 * deletion, whether done directly or confirmed through the system delete request in
 * onActivityResult under request code 13, the folder is listed again and a fresh adapter replaces
 * the old one. An emptied folder is removed and the activity finishes.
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

public class FullImageViewLandscape extends Activity 
{
	/**
	 * The pager's current item is the index into imagePaths that every button action uses.
	 */
	ViewPager viewPager;
	/**
	 * Absolute paths of the folder's files. After a deletion this field is replaced by a new list,
	 * and a new adapter is built on that list.
	 */
	ArrayList<String> imagePaths;
	ImageView shareButton;
	ImageView deleteButton;
	ImageView setButton;
	/**
	 * Set in onResume and read by the wallpaper handler's success toast, so that handler relies on
	 * onResume having run first.
	 */
	LocalizedResources translator;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full);
		viewPager = findViewById(R.id.viewpager);
		imagePaths = new ArrayList<String>();
        // The same folder path is rebuilt in the delete handler and in onActivityResult. All three
        // must match, or the list drifts from the files on disk.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator+ Environment.DIRECTORY_PICTURES   +File.separator+getString(R.string.path_name_landscape) );
		// A missing or unreadable folder leaves the list empty and the pager shows no pages;
		// listFiles order is not sorted, so page positions follow whatever order the file system
		// returns.
		if(folder.isDirectory() && folder.listFiles() != null)
		{
			for(File f:folder.listFiles())
				imagePaths.add(f.getAbsolutePath());
		}
		viewPager.setAdapter(new ImagePagerAdapter(this, imagePaths));
		// The "pos" extra picks the opening page and defaults to 0. The caller's position is only
		// meaningful if it used the same folder listing order.
		viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
		shareButton = findViewById(R.id.share);
		deleteButton = findViewById(R.id.delete);
		setButton = findViewById(R.id.set);
		Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		// Each handler reads the current item when it is clicked, not when it is set up, so it
		// follows swipes.
		shareButton.setOnClickListener(v -> shareImage(v));
		deleteButton.setOnClickListener(v -> showDeleteDialog(v) );
		setButton.setOnClickListener(v -> showWallpaperDialog(v));
	}


	/**
	 * Pages over a list of file paths. Each page inflates the custom layout, and its ImageView
	 * shows the file decoded at full size by BitmapFactory.
	 */
	public class ImagePagerAdapter extends PagerAdapter
	{
		private ArrayList<String> imagePaths;
		private LayoutInflater inflater;

		public ImagePagerAdapter(Context context, ArrayList<String> paths)
		{
			imagePaths = paths;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public Object instantiateItem(final ViewGroup view, int position)
		{
			// Inflating with attachToRoot false is needed because the page is added to the
			// container explicitly below. The same view is returned as the page key, so
			// isViewFromObject can match it by equality.
			View imageLayout = inflater.inflate(R.layout.custom, view,false);
			ImageView image = imageLayout.findViewById(R.id.image);
			// decodeFile returns null for an unreadable or non-image file, which leaves that page
			// blank instead of failing.
			Bitmap bmp = BitmapFactory.decodeFile(imagePaths.get(position));
			
			image.setImageBitmap(bmp);
			view.addView(imageLayout, 0);
			return imageLayout;
		}
		@Override
		public int getCount()
		{	return imagePaths.size();	}
		@Override
		public boolean isViewFromObject(View view, Object object)
		{	return view.equals(object);	}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{	container.removeView((View) object);	}
		/**
		 * Returning null saves no pager state, and restoreState below ignores whatever it is
		 * given.
		 */
		@Override
		public Parcelable saveState()
		{	return null;	}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{	}
	}

	/**
	 * Returns the number of rows the resolver removed. The delete handler treats 0 as a cue to
	 * delete the file itself, and treats a thrown exception as a cue to call requestDelete.
	 */
	public static int deleteUri(Uri uriToDelete, Context context){
		return context.getContentResolver().delete(uriToDelete, null, null);
	}

	/**
	 * Asks the user, through the system dialog, to delete the media row. The answer arrives in
	 * onActivityResult under request code 13.
	 */
	private void requestDelete(Uri uri) throws IntentSender.SendIntentException {
		IntentSender sender = null;

		// Below Android R there is no such request, and that is reported as a failure to launch
		// it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
			ContentResolver resolver = getContentResolver();

			ArrayList<Uri> urisList = new ArrayList<>();
			Collections.addAll(urisList, uri);

			PendingIntent pendingIntent = MediaStore.createDeleteRequest(resolver, urisList);
			sender = pendingIntent.getIntentSender();
			startIntentSenderForResult(sender, 13, null,0, 0, 0, null);
		}
		else
			throw new IntentSender.SendIntentException("No delete request below API 30");
	}

	/**
	 * Looks up the MediaStore _ID whose DATA column equals the path and builds a content uri from
	 * it. If nothing matches, id stays 0 and the uri ends in /0. Example: a file whose row id is
	 * 57 yields EXTERNAL_CONTENT_URI/57.
	 */
	private Uri findMediaUri(Uri mediaPath)
	{

		String[] selectionArgs = new String[] { mediaPath.getPath() };
		String[] columns=new String[] {MediaStore.Images.Media._ID};

		String selection = MediaStore.Images.ImageColumns.DATA + "=?";
		long id = 0;
		Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,columns, selection, selectionArgs, null);
		if (cursor!=null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
			id = cursor.getLong(idColumn);
		}
		cursor.close();
		Uri dataUri = Uri.withAppendedPath(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,String.valueOf((int) id));

		return dataUri;

	}
	/**
	 * Returns the existing MediaStore uri for the file, inserts a new row holding a copy of the
	 * file when none exists, and returns null when the file is not on disk or the copy fails.
	 */
	public static Uri findOrInsertMediaUri(Context context, File imageFile) {
		final String where = android.provider.MediaStore.MediaColumns.DATA + "=? ";
		final String[] selectionArgs = new String[] { imageFile.getAbsolutePath() };
		final ContentResolver resolver = context.getContentResolver();
		final Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns._ID }, where, selectionArgs, null);
		// When a row matches, only the first one is used and no new row is inserted.
		if (cursor != null && cursor.moveToFirst()) {
			final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
		}
		else {
			if (cursor != null) cursor.close();
			if (imageFile.exists()) {
				// On Q and later the row is created by relative path and the bytes are copied in.
				// Earlier versions only register the existing absolute path.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, imageFile.getName());
					// The mime type is always PNG, whatever the file's actual content.
					final String mimetype = "image/png";
					values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimetype);
					values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + context.getString(R.string.path_name_landscape));
					// The row is inserted as pending, gets the file's bytes, and then the pending
					// flag of that row alone is cleared with a second update.
					values.put(MediaStore.Files.FileColumns.IS_PENDING, 1);
					final Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
					Uri uriSavedImage = resolver.insert(collection, values);
					try (InputStream in = new FileInputStream(imageFile);
						 OutputStream out = resolver.openOutputStream(uriSavedImage)) {
						FileUtils.copy(in, out);
					} catch (Exception e) {
						// A failed open or copy returns null before the pending flag is cleared.
						return null;
					}
					values.clear();
					values.put(MediaStore.Files.FileColumns.IS_PENDING, 0);
					resolver.update(uriSavedImage, values, null, null);
					return uriSavedImage;
				}
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, imageFile.getAbsolutePath());
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			else {
				return null;
			}
		}

	}

	private void shareImage(View v) {

		// The uri comes from the page shown now. A file not yet in MediaStore is inserted first.
		File imageFile = new File(imagePaths.get(viewPager.getCurrentItem()));
		Uri imgUri = findOrInsertMediaUri(this, imageFile);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    share.putExtra(Intent.EXTRA_STREAM, imgUri);
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			share.setType("image/png");
			Intent shareIntent = Intent.createChooser(share, "Share File");
			// Every app able to answer the chooser gets read and write grants on the uri, on top
			// of the read flag set on the intent.
			List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				this.grantUriPermission(packageName, imgUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			startActivity(shareIntent);
	}


	private void showDeleteDialog(View v) {
		AlertDialog dialog;
		LayoutInflater inflater = LayoutInflater.from(this);
		// The delete and wallpaper dialogs reuse the dialog_save layout. It is filled with
		// localized title, message and button texts, plus an ad slot loaded through Global.
		View subView = inflater.inflate(R.layout.dialog_save, null);
		final FrameLayout nativeAdContainer = subView.findViewById(R.id.native_ad_view);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setView(subView);
		// The dialog closes only through its buttons; back presses and outside taps are ignored.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		final TextView descriptionTextView = subView.findViewById(R.id.tvDesc);
		final TextView titleTextView = subView.findViewById(R.id.tvTitle);
		String title= new LocalizedResources(FullImageViewLandscape.this).getLocalizedString(R.string.delete);
		titleTextView.setText(title);
		String description = new LocalizedResources(FullImageViewLandscape.this).getLocalizedString(R.string.delete_msg);
		descriptionTextView.setText(description);
		final TextView noButton = subView.findViewById(R.id.tvNo);
		final TextView yesButton = subView.findViewById(R.id.tvYes);
		String no= new LocalizedResources(FullImageViewLandscape.this).getLocalizedString(R.string.no);
		noButton.setText(no);
		String yes = new LocalizedResources(FullImageViewLandscape.this).getLocalizedString(R.string.yes);
		yesButton.setText(yes);


		Global global = (Global) this.getApplication();
		global.loadNativeAd(this, nativeAdContainer);
		// The listeners are attached after show(). They still take effect, because the views exist
		// before any tap can happen.
		dialog.show();

		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				File imageFile = new File(imagePaths.get(viewPager.getCurrentItem()));
				// The path is wrapped in a uri only so that findMediaUri can read it back with
				// getPath.
				Uri uri = findMediaUri(Uri.parse(imageFile.getAbsolutePath()));

				try
				{
					// A file with no MediaStore row (uri ending in /0) removes no row, so the file
					// itself is deleted.
					if (deleteUri(uri, FullImageViewLandscape.this) == 0 && !imageFile.delete())
						Toast.makeText(FullImageViewLandscape.this, "Deleting Image Failed!!", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					imagePaths = new ArrayList<>();
					imagePaths.clear();
					File folder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.path_name_landscape));
					if (folder.isDirectory() && folder.listFiles() != null) {
						File[] fileList = folder.listFiles();
						for(int i=0;i<fileList.length;i++)
							imagePaths.add(fileList[i].getAbsolutePath());
						// Once the last file is gone, the empty folder is removed and the activity
						// closes. The adapter is still reset before finish takes effect.
						if(fileList.length==0) {
							folder.delete();
							finish();
						}
					}
					viewPager.setAdapter(new ImagePagerAdapter(FullImageViewLandscape.this, imagePaths));
				}
				catch (Exception e)
				{
					try {
						requestDelete(uri);
					} catch (IntentSender.SendIntentException ex) {
						ex.printStackTrace();
						Toast.makeText(FullImageViewLandscape.this, "Deleting Image Failed!!", Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
				}
			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

	}

	private void showWallpaperDialog(View v) {
		AlertDialog dialog;
		LayoutInflater inflater = LayoutInflater.from(this);
		View subView = inflater.inflate(R.layout.dialog_save, null);
		final FrameLayout nativeAdContainer = subView.findViewById(R.id.native_ad_view);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setView(subView);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		final TextView descriptionTextView = subView.findViewById(R.id.tvDesc);
		final TextView titleTextView = subView.findViewById(R.id.tvTitle);
		String title= new LocalizedResources(FullImageViewLandscape.this).getLocalizedString(R.string.wallpaper);
		titleTextView.setText(title);
		String description = new LocalizedResources(FullImageViewLandscape.this).getLocalizedString(R.string.wallpaper_msg);
		descriptionTextView.setText(description);
		final TextView noButton = subView.findViewById(R.id.tvNo);
		final TextView yesButton = subView.findViewById(R.id.tvYes);
		String no= new LocalizedResources(FullImageViewLandscape.this).getLocalizedString(R.string.no);
		noButton.setText(no);
		String yes = new LocalizedResources(FullImageViewLandscape.this).getLocalizedString(R.string.yes);
		yesButton.setText(yes);


		Global global = (Global) this.getApplication();
		global.loadNativeAd(this, nativeAdContainer);


		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The confirmation dialog is closed before the wallpaper is applied.
				dialog.dismiss();

				try {
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
					try {
						wallpaperManager.setBitmap(BitmapFactory.decodeFile(imagePaths.get(viewPager.getCurrentItem())));
						Toast.makeText(FullImageViewLandscape.this, translator.getLocalizedString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						Toast.makeText(FullImageViewLandscape.this, "Setting WallPaper Failed!!", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					showNoImageDialog();
				}
			}
														});
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					dialog.dismiss();
			}
		});
		// This dialog is shown after its listeners are set; either order works for taps.
		dialog.show();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 13 matches requestDelete. A cancelled system dialog leaves the list and
		// pager untouched.
		if((requestCode == 13) && (resultCode == RESULT_OK))
		{
			imagePaths = new ArrayList<String>();
			imagePaths.clear();
			File folder = new File(Environment.getExternalStorageDirectory()+ File.separator + Environment.DIRECTORY_PICTURES+ File.separator+ getString(R.string.path_name_landscape));
			if(folder.isDirectory() && folder.listFiles() != null)
			{
				File[] fileList = folder.listFiles();
				for(int i=0;i<fileList.length;i++)
					imagePaths.add(fileList[i].getAbsolutePath());
				if(fileList.length==0) {
					folder.delete();
					finish();
				}
			}
			viewPager.setAdapter(new ImagePagerAdapter(this, imagePaths));
		}
	}

	public void showNoImageDialog() {
		new AlertDialog.Builder(this)
				.setMessage("No Image Available!")
				.setPositiveButton("OK", (dialog, which) -> {
					dismissAndFinish(dialog, which);
				}).create().show();
	}

	/**
	 * Closes the dialog and then the activity, returning to the previous screen.
	 */
	private void dismissAndFinish(DialogInterface dialog, int which) {
		dialog.dismiss();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, before any click handler can read it.
		translator = new LocalizedResources(getApplicationContext());
	}
}
