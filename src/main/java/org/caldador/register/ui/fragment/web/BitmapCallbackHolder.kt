/*
 * Process-wide slot for one optional callback taking a fragment and bitmap; starts null.
 */
package org.caldador.register.ui.fragment.web

import android.graphics.Bitmap

import org.caldador.register.ui.base.BaseFragment

object BitmapCallbackHolder {
    var bitmapCallback: ((fragment: BaseFragment, bitmap: Bitmap) -> Unit)? = null
}
