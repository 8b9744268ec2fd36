/*
 * A SurfaceView that shows the live preview of a Camera it is handed. It registers itself as the
 * callback of its own surface holder. The system then calls surfaceCreated to point the camera at
 * the surface and start the preview, and surfaceChanged to stop and restart the preview after a
 * size or format change. The camera stays the caller's to open and release.
 */
package org.caldador.register.ui.fragment.idauth

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.evnetix.kotlinlib.util.Timber
import java.io.IOException

/**
 * A basic Camera preview class
 */
@SuppressLint("ViewConstructor")
class CameraPreview(context: Context, private val mCamera: Camera) : SurfaceView(context), SurfaceHolder.Callback {
    /**
     * The holder is cached once at construction. surfaceChanged checks and reuses this holder
     * rather than the one passed in.
     */
    private val holder: SurfaceHolder = getHolder()

    init {
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder.addCallback(this)
        // deprecated setting
        @Suppress("DEPRECATION")
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            // The preview starts only once a surface exists. An IOException is only logged, so the
            // caller sees no error.
            mCamera.setPreviewDisplay(holder)
            mCamera.startPreview()
        } catch (e: IOException) {
            Timber.e("Error setting camera preview: " + e.message)
        }

    }

    /**
     * Nothing is stopped or released here. The Camera is passed in and not created by this view.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {

        if (this.holder.surface == null) {
            // preview surface does not exist
            return
        }

        // stop preview before making changes
        try {
            // The preview must be stopped before the display is reset. Failure is ignored because
            // the preview may not be running yet.
            mCamera.stopPreview()
        } catch (e: Exception) {
            // ignored
        }

        // start preview again
        try {
            // The cached holder is the one this view registered as its callback.
            mCamera.setPreviewDisplay(this.holder)
            mCamera.startPreview()

        } catch (e: Exception) {
            // The error is only logged. If the restart fails, the preview stays stopped and the
            // view shows nothing new.
            Timber.e("Error starting camera preview: " + e.message)
        }

    }
}
