/*
 * Turns bitmaps into Base64 strings or JPEG files for upload. compressForUpload and saveToFile
 * pick target bounds from the PicType and hand them to ImageUtil.compressBySize. toBase64 instead
 * compresses at JPEG quality 90 through compressToBytes and encodeBase64. A null bitmap or null
 * byte array ends as an empty string rather than an exception.
 */
package org.caldador.register.uitls

import android.content.Context
import android.graphics.Bitmap

import com.evnetix.kotlinlib.util.App
import android.util.Base64
import com.evnetix.kotlinlib.util.ImageUtil
import com.evnetix.kotlinlib.util.Timber

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

import org.caldador.register.ui.fragment.idauth.PicType

object BitmapUtil {


    /**
     * Bounds by type: hand 2560x1440, page and company 1080x1920, face, back and the cert types
     * 1280x720, sin 1280x1280, anything else 1920x1920; sin shares the width but not the height of
     * face.
     */
    fun compressForUpload(picType: PicType, bitmap: Bitmap): String {
        val resizeWidth =
                when (picType) {
                    PicType.hand -> 1280 * 2
                    PicType.page, PicType.company -> 540 * 2
                    PicType.face, PicType.back, PicType.sin, PicType.cert551, PicType.cert552, PicType.cert62 -> 640 * 2
                    else -> 960 * 2
                }
        val resizeHeight =
                when (picType) {
                    PicType.hand -> 720 * 2
                    PicType.page, PicType.company -> 960 * 2
                    PicType.face, PicType.back, PicType.cert551, PicType.cert552, PicType.cert62 -> 360 * 2
                    PicType.sin -> 640 * 2
                    else -> 960 * 2
                }

        // The bytes from compressBySize at quality 95 go to encodeBase64, which returns "" if they
        // are null.
        return encodeBase64(ImageUtil.compressBySize(95, bitmap, resizeWidth, resizeHeight))
    }

    fun toBase64(bitmap: Bitmap?): String {
        if (bitmap == null) {
            return ""
        }
        return encodeBase64(compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, 90))
    }

    /**
     * Null bitmap gives null; otherwise the bitmap is compressed into memory, and a failure to
     * close the stream is only printed, since the bytes are already taken.
     */
    fun compressToBytes(bitmap: Bitmap?, format: Bitmap.CompressFormat, quality: Int): ByteArray? {
        var ret: ByteArray?
        if (bitmap == null) {
            ret = null
        } else {
            val baos = ByteArrayOutputStream()
            bitmap.compress(format, quality, baos)
            ret = baos.toByteArray()
            try {
                baos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return ret
    }

    fun encodeBase64(data: ByteArray?): String {
        // NO_WRAP keeps the Base64 output on one line with no inserted line breaks.
        return if (data == null) "" else Base64.encodeToString(data, Base64.NO_WRAP)
    }

    private val TAG = "BitmapUtil"

    /**
     * Uses the same bounds as compressForUpload and writes to a millisecond-stamped name under the
     * app's private "image" directory.
     */
    fun saveToFile(picType: PicType, bitmap: Bitmap, extra: String? = null): File {
        val resizeWidth =
                when (picType) {
                    PicType.hand -> 1280 * 2
                    PicType.page, PicType.company -> 540 * 2
                    PicType.face, PicType.back, PicType.sin, PicType.cert551, PicType.cert552, PicType.cert62 -> 640 * 2
                    else -> 960 * 2
                }
        val resizeHeight =
                when (picType) {
                    PicType.hand -> 720 * 2
                    PicType.page, PicType.company -> 960 * 2
                    PicType.face, PicType.back, PicType.cert551, PicType.cert552, PicType.cert62 -> 360 * 2
                    PicType.sin -> 640 * 2
                    else -> 960 * 2
                }
        var file: File = File(App.getContext().getDir("image", Context.MODE_PRIVATE), "userface" + System.currentTimeMillis() + ".jpg")

        ImageUtil.compressBySize(95, bitmap, file.absolutePath, resizeWidth, resizeHeight)

        // Whether the file exists after the first write decides the fallback; the fallback uses
        // the compressBySize overload without a quality argument.
        if (file.exists()) {
            Timber.e("文件大小:" + (file.length() / 1024))
        } else {
            // fall back to the external cache directory
            file = File(App.getContext().externalCacheDir, "userface" + System.currentTimeMillis() + ".jpg")
            ImageUtil.compressBySize(bitmap, file.absolutePath, resizeWidth, resizeHeight)
        }
        // The file is only marked for deletion when the VM exits, so callers can still read it
        // now.
        file.deleteOnExit()
        return file
    }
}
