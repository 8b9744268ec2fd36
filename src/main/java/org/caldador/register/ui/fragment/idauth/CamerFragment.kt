package org.caldador.register.ui.fragment.idauth

import android.content.Context
import android.hardware.Camera
import android.view.View
import android.widget.RelativeLayout
import butterknife.OnClick
import com.evnetix.kotlinlib.util.App
import com.evnetix.kotlinlib.util.Timber
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment

class CamerFragment : BaseFragment() {

    private lateinit var preview: CameraPreview
    private var camera: Camera? = null
    lateinit var pictureFile: String

    override fun getContentViewId() = R.layout.activity_camer

    private inner class PictureSaver : Camera.PictureCallback {
        /**
         * The bytes are written as received. They arrive through the third takePicture argument,
         * which is the JPEG callback. Taking a picture stops the preview, so it is started again
         * for the next shot.
         */
        override fun onPictureTaken(data: ByteArray, camera: Camera) {
            // Write failures are only logged, and the caller is not told.
            try {
                val fos = FileOutputStream(pictureFile)
                fos.write(data)
                fos.close()
            } catch (e: FileNotFoundException) {
                Timber.e(e.message, e)
            } catch (e: IOException) {
                Timber.e(e.message, e)
            }
            camera.startPreview()
        }
    }

    private val pictureCallback = PictureSaver()

    override fun initData() {
        camera = openCamera()
        // Without a camera no preview is shown, and the capture button does nothing.
        camera?.let {
            preview = CameraPreview(activity, it)
            view!!.findViewById<RelativeLayout>(R.id.rl_camer).addView(preview)
        }
        // Every shot writes the same 1.png in the app-private "image" directory, so a new picture
        // replaces the previous one.
        val pictureDir = App.getContext().getDir("image", Context.MODE_PRIVATE)
        pictureFile = File(pictureDir, "1.png").absolutePath
    }

    @OnClick(R.id.btn_camer)
    fun onPic(v: View) {
        // This does nothing when the camera failed to open.
        camera?.takePicture(null, null, pictureCallback)
    }

    /**
     * The camera is opened with the view, so it is released with the view, for other apps and the
     * next opening.
     */
    override fun onDestroyView() {
        camera?.release()
        camera = null
        super.onDestroyView()
    }

    /**
     * Returns null if Camera.open() throws or if the device has no back-facing camera.
     */
    fun openCamera(): Camera? {
        var c: Camera? = null
        try {
            c = Camera.open()
        } catch (e: Exception) {
        }
        return c
    }
}
