/*
 * Resolves a file or content URI to a filesystem path by one of three routes, chosen by scheme and
 * authority. Callers must treat null as "no path": it covers unknown providers, other volumes,
 * empty query results and thrown exceptions.
 */
package app.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FileUtils {

    /**
     * The file path behind a file:// URI, a MediaStore URI (its "_data" column) or a document or
     * tree URI of the primary external storage ("primary:Music/x" gives
     * <external storage>/Music/x). Any other URI, or any failure, gives null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        try {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // A tree URI has no "document" segment, so its id is read from the tree part
                // instead.
                String documentId = uri.getPathSegments().contains("document")
                        ? DocumentsContract.getDocumentId(uri)
                        : DocumentsContract.getTreeDocumentId(uri);
                // The limit of 2 keeps later colons in the relative path. Example:
                // "primary:Music/a:b.mp3" splits into "primary" and "Music/a:b.mp3".
                String[] parts = documentId.split(":", 2);
                if (!"primary".equalsIgnoreCase(parts[0])) {
                    return null;
                }
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                // A bare "primary" or "primary:" gives the storage root itself.
                return parts.length < 2 || parts[1].isEmpty() ? root : root + "/" + parts[1];
            }
            if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
                // Only the "_data" column is asked for, and the first row's value is returned.
                Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            return cursor.getString(0);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged and fall through to the null below.
            AppUtils.logError(e);
        }
        return null;
    }
}
