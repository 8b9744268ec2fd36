/*
 * Supplies the banner with full-size ImageViews and fills each one from the drawable resource id
 * stored as that page's item; subclasses can override bindImage to bind a page differently.
 */
package org.caldador.register.ui.fragment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.donkingliang.banner.CustomBanner

open class BannerImageViewCreator : CustomBanner.ViewCreator<Int> {
    override fun updateUI(context: Context, view: View, position: Int, o: Int) {
        bindImage(context, view, position, o)
    }

    override fun createView(context: Context, position: Int): View {
        val iv = ImageView(context)
        iv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        iv.scaleType = ImageView.ScaleType.FIT_CENTER;
        return iv
    }

    /**
     * createView always returns an ImageView, so this cast holds for every view it made.
     */
    open fun bindImage(context: Context, view: View, position: Int, imgRes: Int) {
        (view as ImageView).setImageResource(imgRes)
    }
}
