/*
 * Shows one uploaded picture and, when its state is "1" or "2", the review comment drawn in that
 * state's colour.
 */
package org.caldador.register.ui.fragment.el

import android.graphics.Color
import android.text.Html
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_show_image.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.responce.old.DataUploadPictureResponseEntity
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment

class ImageShowFragmentFragment : BaseItemFragment<DataUploadPictureResponseEntity>() {

    override val title: String
        get() = "图片查看"

    override fun getContentViewId(): Int
        = R.layout.fragment_show_image

    override fun initData() {
        // The leading slash is removed before the path is appended to baseUrl, so "/a/b.jpg" loads
        // baseUrl plus "a/b.jpg".
        Glide.with(activity.application)
                .load(ApiConfig.baseUrl+data.documentUrl.removePrefix("/"))
                .into(iv_image)
        // Any other state hides tv_info and returns before the comment text is built.
        when (data.state) {
            "1", "2" -> tv_info.setVisible(true)
            else -> return tv_info.setVisible(false)
        }

        val color = activity.resources.getColor(data.stateColor)
        // The colour is written as #RRGGBB for the font tag: each channel goes to hex, padded to
        // two digits and upper-cased, so red 10 becomes "0A". Alpha is dropped.
        tv_info.text = Html.fromHtml("审查意见：<br/>　　<font color='" +
                "#${Integer.toHexString(Color.red(color))
                        .let { if (it.length == 1) "0$it" else it }.toUpperCase()}" +
                "${Integer.toHexString(Color.green(color))
                        .let { if (it.length == 1) "0$it" else it }.toUpperCase()}" +
                "${Integer.toHexString(Color.blue(color))
                        .let { if (it.length == 1) "0$it" else it }.toUpperCase()}" +
                "'>${data.approveContent}<font>")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
