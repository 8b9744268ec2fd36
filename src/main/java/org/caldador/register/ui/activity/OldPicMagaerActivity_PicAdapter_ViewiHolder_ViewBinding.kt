/*
 * Looks up the row's image view and three text views by id when constructed and stores them on the
 * holder, then clears them on unbind. The binding keeps the holder only until unbind, so a second
 * unbind throws IllegalStateException.
 */
package org.caldador.register.ui.activity

import android.support.annotation.UiThread
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

/**
 * Binds one picture row of the picture manager; tv_dager is the drag handle.
 */
class `OldPicMagaerActivity$PicAdapter$ViewiHolder_ViewBinding` @UiThread constructor(viewHolder: OldPicMagaerActivity.PicAdapter.ViewiHolder, view: View) : Unbinder {

    private var viewHolder: OldPicMagaerActivity.PicAdapter.ViewiHolder? = viewHolder

    /**
     * Each lookup throws if its id is missing from view or belongs to a view of another type, so
     * the row layout must contain all four views.
     */
    init {
        viewHolder.iv_image = Utils.findRequiredViewAsType(view, R.id.iv_image, "field 'iv_image'", ImageView::class.java)
        viewHolder.tv_num = Utils.findRequiredViewAsType(view, R.id.tv_num, "field 'tv_num'", TextView::class.java)
        viewHolder.tv_dager = Utils.findRequiredViewAsType(view, R.id.tv_dager, "field 'tv_dager'", TextView::class.java)
        viewHolder.tv_state = Utils.findRequiredViewAsType(view, R.id.tv_state, "field 'tv_state'", TextView::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        val holderClass = OldPicMagaerActivity.PicAdapter.ViewiHolder::class.java
        // getField finds public fields only. Each holder property must therefore expose a public
        // backing field under exactly this name, or unbind throws NoSuchFieldException.
        holderClass.getField("iv_image").set(target, null)
        holderClass.getField("tv_num").set(target, null)
        holderClass.getField("tv_dager").set(target, null)
        holderClass.getField("tv_state").set(target, null)
        viewHolder = null
    }
}
