// Stand-in for the face SDK's Utils (model files from assets, values from native result maps).
package cn.lansatec;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utils {

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /** Copies the asset assetName to destPath. */
    public static void assetsDataToDest(Context context, String assetName, String destPath) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            copy(in, new File(destPath));
        } finally {
            in.close();
        }
    }

    /** Unpacks the zip file into outDir, keeping its folders. */
    public static void unZipModelFolder(String zipPath, String outDir) throws IOException {
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    copy(zip, file);
                }
                zip.closeEntry();
            }
        } finally {
            zip.close();
        }
    }

    private static void copy(InputStream in, File dest) throws IOException {
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }

    /** A Number's or numeric String's int value, else defValue. */
    public static int getIntVal(Object value, int defValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /** A Number's or numeric String's float value, else defValue. */
    public static float getFloatVal(Object value, float defValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }
}
