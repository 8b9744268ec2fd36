/*
 * Scales bitmaps so they fit inside a width and height while keeping the aspect ratio, then
 * encodes them as JPEG bytes or files. The file-based entry samples during decoding to save
 * memory, and fit finishes the exact scaling. compress2Bytes lowers JPEG quality in steps instead
 * of scaling.
 */
package com.evnetix.kotlinlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Scales images down to fit a size and compresses them to JPEG. */
public class ImageUtil {

    private static final int DEFAULT_QUALITY = 90;

    /** Decodes the file at a sample size that keeps it near the given size. */
    public static Bitmap compressBySize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while halving once more would still reach the target on either side.
        // For example, 4000x3000 into 1000x1000 stops at 4, decoding to about 1000x750.
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Sampling only uses powers of two, so fit scales the decoded image down to the exact
        // bound.
        return fit(BitmapFactory.decodeFile(path, options), width, height);
    }

    public static void compressBySize(String path, String outPath, int width, int height) {
        Bitmap bitmap = compressBySize(path, width, height);
        // The bitmap already fits here, so the inner fit returns it unchanged and it is only
        // encoded and written.
        if (bitmap != null) compressBySize(DEFAULT_QUALITY, bitmap, outPath, width, height);
    }

    public static byte[] compressBySize(int quality, Bitmap bitmap, int width, int height) {
        Bitmap scaled = fit(bitmap, width, height);
        // A null bitmap yields null, and callers that write files then skip writing.
        if (scaled == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public static void compressBySize(int quality, Bitmap bitmap, String outPath, int width, int height) {
        byte[] bytes = compressBySize(quality, bitmap, width, height);
        if (bytes == null) return;
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            out.write(bytes);
        } catch (IOException e) {
            Timber.e("compressBySize", e);
        }
    }

    public static void compressBySize(Bitmap bitmap, String outPath, int width, int height) {
        compressBySize(DEFAULT_QUALITY, bitmap, outPath, width, height);
    }

    /** JPEG bytes of the image, at the highest quality step that stays within maxBytes. */
    public static byte[] compress2Bytes(File file, int maxBytes) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        // Quality goes 100, 90 and so on down to 10. If even quality 10 exceeds maxBytes, the loop
        // ends and those bytes are returned anyway.
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxBytes && quality > 0);
        return out.toByteArray();
    }

    private static Bitmap fit(Bitmap bitmap, int width, int height) {
        if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) return bitmap;
        // The smaller ratio wins so both sides fit; for example, 2000x1000 into 1000x1000 gives
        // 0.5 and 1000x500.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side is at least 1 pixel, because createScaledBitmap rejects zero sizes. The source
        // bitmap is returned unchanged when it already fits, and is left to the caller otherwise.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
