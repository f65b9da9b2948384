package com.gardatix.rosephotoframes;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file path behind a picked image Uri: a file: Uri's own path, or MediaStore's data
 * column for a content: Uri; null where there is none.
 */
public class FilePathUtils {

    /**
     * uri must be non-null. A scheme other than file or content gives null without any query.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every return. A null cursor from an absent
        // provider is allowed and is not closed.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A provider without a DATA column gives -1 here, which returns null.
                return column < 0 ? null : cursor.getString(column);
            }
        } catch (RuntimeException e) {
            // A provider that cannot answer the query has no path to give.
        }
        return null;
    }
}
