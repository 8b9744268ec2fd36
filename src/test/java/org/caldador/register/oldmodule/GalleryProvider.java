/*
 * Stands in for the media store's content provider in tests. register keeps the picked file, its
 * mime type and the path flag in static fields. It then installs this provider under
 * MediaStore.AUTHORITY and returns an image Uri. Every later query, getType or openFile reads
 * those fields whatever Uri arrives, so only the last registration counts.
 */
package org.caldador.register.oldmodule;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;

/** The device's media store as the gallery answers ACTION_PICK: one picked file, its type, size and file path. */
public class GalleryProvider extends ContentProvider {
    private static File picked;
    private static String type;
    private static boolean pathless;

    /** Makes file the picked image and returns its content Uri. */
    static Uri register(File file) {
        return register(file, "image/jpeg", false);
    }

    /** The same for a file of mimeType; a pathless provider gives no file path, only the content. */
    public static Uri register(File file, String mimeType, boolean noPath) {
        picked = file;
        type = mimeType;
        pathless = noPath;
        // Creating the provider under the media store's authority makes content resolvers in the
        // test send media Uris here.
        Robolectric.buildContentProvider(GalleryProvider.class).create(MediaStore.AUTHORITY);
        // The id 1 is never read; any Uri under this authority answers with the same file.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The single row gives the file path in the DATA column and the byte size. With pathless
        // the path is null, so a reader has to open the content through openFile. Projection,
        // selection and sort are ignored.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{pathless ? null : picked.getAbsolutePath(), picked.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return type;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opened read-only, whatever mode is asked for.
        return ParcelFileDescriptor.open(picked, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Writes are not supported: insert returns no Uri, and delete and update report zero rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
