/*
 * Turns an Android Uri into a filesystem path string, or null when none can be found.
 * getPathFromUri sorts document URIs by provider authority using the three is...Document checks.
 * It maps each one to a file path or to a content Uri, which it passes to getDataColumn.
 * getDataColumn queries the "_data" column through the ContentResolver. Content and file URIs that
 * are not documents skip the authority checks.
 */
package com.app.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriPathResolver {
    public static String getPathFromUri(final Context context, final Uri uri) {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        // DocumentProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // External storage ids take the form volume:relative path, and only the "primary"
            // volume is mapped; for example "primary:Download/a.txt" becomes the external storage
            // directory plus "/Download/a.txt". Other volumes fall through to the final null.
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // A Downloads document id is parsed as a numeric row id and appended to the public
                // downloads content Uri; a non-numeric id returns null instead of throwing.
                final String id = DocumentsContract.getDocumentId(uri);
                final Uri ctnUri;
                try {
                    ctnUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
                return getDataColumn(context, ctnUri, null, null);
            } else if (isMediaDocument(uri)) {
                // Media ids also split on the colon. The prefix picks the image, video or audio
                // table, and the rest becomes the _id selection argument; for example "image:42"
                // queries the Images table with _id=42.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                Uri ctnUri = null;
                if ("image".equals(type)) {
                    ctnUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    ctnUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    ctnUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Any other media type prefix has no table, so null is returned without a query.
                if (ctnUri == null) {
                    return null;
                }
                final String selection = "_id=?";
                final String[] selectionArgs = new String[] { split[1] };
                return getDataColumn(context, ctnUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Content URIs that are not documents are queried directly, with no selection.
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File URIs already carry the path.
            return uri.getPath();
        }
        // Reached by unmatched schemes and by document URIs with no mapping, such as non-primary
        // volumes, unknown authorities or any document URI below KitKat.
        return null;
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        Cursor cursor = null;
        // Only the _data column is requested, and getColumnIndexOrThrow throws
        // IllegalArgumentException if the provider lacks it.
        String column = "_data";
        String[] filterColumn = new String[] { column };

        try {
            cursor = context.getContentResolver().query(uri, filterColumn, selection, selectionArgs, null);
            // Only the first row is read; a null cursor or an empty result yields null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            // The finally block closes the cursor on the return path and the exception path alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        // The authority checks call equals on the constant, so a null authority simply gives
        // false.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
