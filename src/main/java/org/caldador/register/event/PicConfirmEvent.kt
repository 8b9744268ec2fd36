package org.caldador.register.event

import android.graphics.Bitmap
import android.graphics.Rect
import org.caldador.register.ui.fragment.idauth.PicType

/**
 * Error and image may both be null, and rect defaults to null.
 */
data class PicConfirmEvent(val picType: PicType, val error : String?, val image: Bitmap?, val rect: Rect? = null)
