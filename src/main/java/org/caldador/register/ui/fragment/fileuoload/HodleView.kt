/*
 * Drives one photo slot in an upload form: a tappable image plus a state label, whose behaviour
 * depends on a four-value State. Assigning imagePath starts a background download of downloadUrl
 * plus the path, with one retry, and moves the slot through loading to loadSuccess or loadError.
 * Taps are routed by state. An empty slot asks the HodleCallback to take a photo, a failed slot
 * reloads, and a loaded slot opens a full-size preview in scene with optional delete and modify
 * buttons. The callback supplies the hint, decides which buttons show, and says whether delete or
 * modify is handled by the owner or only closes the preview.
 */
package org.caldador.register.ui.fragment.fileuoload

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evnetix.kotlinlib.util.ImageUtil
import com.evnetix.kotlinlib.util.Timber
import com.evnetix.kotlinlib.util.UiUtil
import java.lang.ref.WeakReference
import org.caldador.register.api.ApiConfig
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

internal class HodleView(val activityRef: WeakReference<Activity>, private val rootView: View, val scene: RelativeLayout, val adapter: HodleCallback){
    private val imageView = rootView.findViewById<ImageView>(R.id.iv_image)
    private val stateText = rootView.findViewById<TextView>(R.id.tv_state)
    /**
     * Set from the downloaded file before state becomes loadSuccess. The preview reads it with !!,
     * so it has to be non-null whenever state is loadSuccess.
     */
    var bitmap:Bitmap? = null
    var imagePath:String? = null
        set(value) {
            field = value
            // A null path is stored without loading anything or changing state.
            if (value != null) {
                loadImage(value, imageView, 2)
            }
        }

    @Volatile var state:State = State.creat
        set(value) {
            // Only creat restores the empty-slot look: hidden label, and a camera icon on a
            // transparent background. The other states are just stored, and loadImage sets their
            // visuals.
            if (value == State.creat){
                stateText.setVisible(false)
                imageView.scaleType = ImageView.ScaleType.CENTER
                imageView.setBackgroundColor(scene.resources.getColor(R.color.trans))
                imageView.setImageResource(android.R.drawable.ic_menu_camera)
            }
            field = value
        }

    // attempts is the number of attempts left, including this one
    private fun loadImage(path:String,view: ImageView,attempts:Int){
        if(state != State.loading){
            state = State.loading
        }
        // With attempts = 2 a failure retries once, and a second failure shows the error icon.
        val attemptsLeft = attempts - 1
        // Shows a blank white placeholder while the download is in flight.
        view.setBackgroundColor(scene.resources.getColor(R.color.white))
        view.setImageResource(0)
        // downloadOnly returns a Future. Observable.from makes the blocking get run on the io
        // scheduler, while the success and error handlers run on the main thread.
        rx.Observable.from(Glide.with(view.context)
                .load(ApiConfig.downloadUrl + path)
                .downloadOnly(2000,2000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({
                    bitmap = ImageUtil.compressBySize(it.absolutePath,2000,2000)
                    view.scaleType = ImageView.ScaleType.CENTER_CROP
                    view.setImageBitmap(bitmap)
                    state = State.loadSuccess
                },{
                    view.scaleType = ImageView.ScaleType.CENTER
                    if (attemptsLeft != 0) {
                        loadImage(path, view, attemptsLeft)
                    } else {
                        view.setImageResource(R.mipmap.ic_load_error)
                        state = State.loadError
                    }
                }){
                    // onCompleted sets loadSuccess again. After a successful onNext this leaves
                    // the state unchanged.
                    state  = State.loadSuccess
                }
    }

    init {
        imageView.setOnClickListener {
            // Taps during loading are only logged.
            when(this.state) {
                State.creat -> {
                    Timber.e("打开拍照界面")
                    adapter.onTakePhoto(this)
                }
                State.loading -> {
                    Timber.e("loading")
                }
                State.loadError -> {
                    Timber.e("loadError")
                    // A reload starts over with two attempts on the last assigned path. If there
                    // is no path, the tap does nothing.
                    this.imagePath?.run {
                        loadImage(this, this@HodleView.imageView, 2)
                    }
                }
                State.loadSuccess -> {
                    Timber.e("loadSuccess")
                    val buttom = LayoutInflater.from(scene.context).inflate(R.layout.include_image_buttom, scene, false)
                    val close = LayoutInflater.from(scene.context).inflate(R.layout.include_image_close, scene, false)
                    val tVHint = LayoutInflater.from(scene.context).inflate(R.layout.include_image_title, scene, false) as TextView
                    // A null first hides the hint view. Otherwise first is the hint text and
                    // second sets whether it is enabled.
                    if (adapter.getHint(this).first == null) {
                        tVHint.setVisible(false)
                    } else {
                        tVHint.text = adapter.getHint(this).first
                        tVHint.isEnabled = adapter.getHint(this).second
                    }
                    // The bar shows if either action is allowed, and each button below shows only
                    // for its own permission.
                    buttom.setVisible(adapter.canDelete(this) || adapter.canModify(this))
                    buttom.findViewById<View>(R.id.tv_del)?.run {
                        this.setVisible(adapter.canDelete(this@HodleView))
                        this.setOnClickListener {
                            // The confirmation dialog opens only while the weakly held activity
                            // can still be obtained.
                            activityRef.get()?.run{
                                AlertDialog.Builder(this)
                                        .setTitle("确认操作")
                                        .setMessage("确定删除？")
                                        .setPositiveButton("确认") { _, _ ->
                                            if (adapter.interceptDelete(this@HodleView)){

                                            } else {
                                                hideScene()
                                            }
                                        }.setNegativeButton("取消", null).show()
                            }

                        }
                    }

                    buttom.findViewById<View>(R.id.tv_modfy)?.run {
                        this.setVisible(adapter.canModify(this@HodleView))
                        this.setOnClickListener {
                            // Same contract as delete, but without a confirmation dialog.
                            if (adapter.interceptModify(this@HodleView)){

                            } else {
                                hideScene()
                            }
                        }
                    }

                    // Passes the cached bitmap, the full image URL and the three overlay views to
                    // UiUtil, which shows them inside scene.
                    UiUtil.loadLargImage(imageView, bitmap!!, ApiConfig.downloadUrl + imagePath,
                            scene, R.id.v_base, buttom, close, tVHint)
                }
            }
        }
    }

    enum class State {
        creat,loading,loadSuccess,loadError,
    }


    fun hideScene(){
        // INVISIBLE rather than GONE, so scene keeps its layout space.
        scene.removeAllViews()
        scene.visibility = View.INVISIBLE
    }


    interface HodleCallback {
        fun getHint(view: HodleView): Pair<String?, Boolean>
        fun canDelete(view: HodleView): Boolean
        fun canModify(view: HodleView): Boolean
        fun interceptDelete(view: HodleView): Boolean
        fun interceptModify(view: HodleView): Boolean
        fun onTakePhoto(view: HodleView): Boolean
    }

}
