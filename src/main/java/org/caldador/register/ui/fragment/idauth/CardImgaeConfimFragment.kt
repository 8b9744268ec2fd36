/*
 * Shows a captured picture for confirmation and lets the user retake or accept it. The picture
 * arrives as a sticky PicEvent that onCamered stores, and initData displays it only if that event
 * was stored first. Accepting posts a sticky PicConfirmEvent and closes the activity, unless
 * BitmapCallbackHolder holds a callback, which then receives the bitmap instead.
 */
package org.caldador.register.ui.fragment.idauth

import android.view.View
import android.widget.Button
import android.widget.ImageView
import butterknife.OnClick
import com.evnetix.kotlinlib.ui.TouchImageView
import org.caldador.register.event.PicConfirmEvent
import org.caldador.register.event.PicEvent
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.CamerActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.fragment.web.BitmapCallbackHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class CardImgaeConfimFragment : BaseFragment() {

    private var capturedImage: PicEvent? = null
    override val title
        get() = "图片确认"

    override val needEvent
        get() = true

    override fun getContentViewId() = R.layout.fragment_card_upload_confim

    override fun initData() {
        view!!.findViewById<ImageView>(R.id.iv_image_bg_nomal).isSelected = true
        view!!.findViewById<Button>(R.id.btn_submit).setVisible(true)
        capturedImage?.also {
            view!!.findViewById<TouchImageView>(R.id.iv_touch_image).setImageBitmap(it.image)
        }
    }

    private fun startCamera() {
        // Requires a stored PicEvent, since the !! throws without one; its picture type goes out
        // under the "data" key.
        startActivity<CamerActivity>("data" to capturedImage!!.picType, "needConfim" to true)
    }

    @OnClick(R.id.btn_replay)
    fun replay(v: View) {
        startCamera()
        activity.finish()
    }

    @OnClick(R.id.btn_submit)
    fun use(v: View) {
        capturedImage?.also {
            if (BitmapCallbackHolder.bitmapCallback == null) {
                mEventBus.postSticky(PicConfirmEvent(it.picType, null, it.image))
                activity.finish()
            } else {
                // The image must be non-null on this path, while the sticky-event path passes it
                // through as is.
                BitmapCallbackHolder.bitmapCallback?.invoke(this, it.image!!)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onCamered(event: PicEvent) {
        // Removing the sticky copy keeps the same picture from being delivered again to later
        // subscribers.
        mEventBus.removeStickyEvent(event)
        capturedImage = event
    }
}
