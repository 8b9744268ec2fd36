/*
 * Builds fixed app folders under the external storage root and creates the image cache folder when
 * the class loads. getType identifies a file by its leading bytes rather than its name.
 * handleImageOnKitKat turns a gallery result into a readable file path by trying three things in
 * turn: a file Uri's own path, the media store's data column, and finally a copy of the content
 * into the image cache.
 */
package com.evnetix.kotlinlib.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Storage paths of the app on external storage and small file helpers. */
public class FileUtils {

    /**
     * Read once when the class loads, so every path below refers to the storage root at that
     * moment.
     */
    public static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** Downloads; a file name is appended directly. */
    public static final String DOWNLOAD_FILE_PATH = PATH + "/nmg/download/";
    public static final String IMAGE_CACHE = PATH + "/nmg/imagecache/";
    public static final File NEW_IMAGE_CACHE = new File(IMAGE_CACHE);

    static {
        // The result of mkdirs is not checked; handleImageOnKitKat calls it again before writing.
        NEW_IMAGE_CACHE.mkdirs();
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The type by the file's first bytes: PDF, the OLE2 container of xls/doc, or the zip container
     * of xlsx/docx (any zip); null for anything else or an unreadable file.
     */
    public static FileType getType(String path) {
        byte[] head = new byte[8];
        try (InputStream in = new FileInputStream(path)) {
            int n = 0;
            // read may return fewer bytes than asked, so it loops until eight bytes are in or the
            // stream ends. Bytes not filled stay zero and match none of the signatures below.
            for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; ) n += r;
        } catch (Exception e) {
            return null;
        }
        if (head[0] == '%' && head[1] == 'P' && head[2] == 'D' && head[3] == 'F') return FileType.PDF;
        if ((head[0] & 0xff) == 0xD0 && (head[1] & 0xff) == 0xCF && head[2] == 0x11 && (head[3] & 0xff) == 0xE0
                && (head[4] & 0xff) == 0xA1 && (head[5] & 0xff) == 0xB1 && head[6] == 0x1A && (head[7] & 0xff) == 0xE1) {
            return FileType.XLS_DOC;
        }
        if (head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) return FileType.XLSX_DOCX;
        return null;
    }

    /**
     * The local path of an image picked from the gallery. Content that has no file path is copied
     * into IMAGE_CACHE first.
     */
    public static String handleImageOnKitKat(Activity activity, Intent data) {
        Uri uri = data.getData();
        if (uri == null) return null;
        // A file Uri already holds the path and needs no resolver query.
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        Cursor cursor = null;
        try {
            // Asks the provider for the media data column; a provider without it, or a failing
            // query, leads to the copy below.
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A path is returned only if the file actually exists there, because the column
                // can point to a file that is missing or unreadable.
                if (path != null && new File(path).exists()) return path;
            }
        } catch (Exception e) {
            Timber.e("query image path", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        // The copy is named by the current time in milliseconds plus .jpg, whatever the picked
        // content actually is.
        File out = new File(NEW_IMAGE_CACHE, System.currentTimeMillis() + ".jpg");
        // Recreated in case the folder was removed after the class loaded.
        NEW_IMAGE_CACHE.mkdirs();
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
        } catch (Exception e) {
            Timber.e("copy picked image", e);
            // Any failure to open or copy the content returns null rather than a partial path.
            return null;
        }
        return out.getAbsolutePath();
    }
}
