/*
 * Shows a PDF fetched from a URL inside an inflated layout, with a progress bar, a retry button
 * and an optional share button. Each attach to a window starts a load, and detaching cancels the
 * running download subscription. The retry button reruns the same load. Download progress updates
 * the bar on the main thread, and errors swap the bar for the retry button. Completion renders the
 * cached file and wires the share button to a chooser for it. The host context is cast to Activity
 * and to ProgressToastView, so it must be both.
 */
package org.caldador.register.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.evnetix.kotlinlib.util.Timber

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.view_pdf.view.*

import org.caldador.register.api.ApiConfig
import org.caldador.register.event.ProgressToastView
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.uitls.DownloadHelper

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class PdfShowView : FrameLayout {

    /**
     * Read only inside loadPdf, so a new value takes effect on the next attach or retry; when
     * null, debug builds keep the substituted sample URL here.
     */
    var url: String? = null
    /**
     * Current download subscription, cancelled before a new load and on detach so an older
     * download cannot keep updating these views.
     */
    private var subscription: Subscription? = null
    /**
     * Read only when a download completes; changing it afterwards does not touch the share button
     * until the next load finishes.
     */
    private var shareEnabled = false

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Every attach calls loadPdf again, so a view that is detached and re-attached restarts its
     * load.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadPdf()
    }

    /**
     * Unsubscribing before super stops the callbacks from touching child views once the view
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        subscription?.unsubscribe()
        super.onDetachedFromWindow()
    }

    fun setPdfUrl(url: String) {
        this.url = url
    }

    fun enableShare(enabled: Boolean) {
        shareEnabled = enabled
    }


    /**
     * The layout is inflated with attachToRoot false and then added explicitly; btn_replay,
     * pb_process and pdf_view resolve against this view, so this must run before they are used.
     */
    private fun initView() {
        addView(LayoutInflater.from(context).inflate(R.layout.view_pdf, this, false))

        btn_replay.setOnClickListener {
            btn_replay.visibility = View.GONE
            pb_process.visibility = View.VISIBLE
            loadPdf()
        }
    }


    private fun loadPdf() {
        // The context must be a ProgressToastView here, or the cast throws.
        if (null == url) {
            if (!ApiConfig.debug) {
                (context as ProgressToastView).toast2("没有对应文件")
                return
            }
            // debug builds fall back to a sample file
            url = ApiConfig.downloadUrl + "444cb73433a4c92aafdf6e9d91c7098"
        }
        subscription?.unsubscribe()
        // When DownloadHelper.isActivityAllowed returns false nothing starts and the views keep
        // their current state.
        if (DownloadHelper.isActivityAllowed(context as Activity)) {
            // A URL ending in "pdf" gets no suffix and any other gets ".pdf", e.g. "x/a.pdf" gives
            // "" and "x/a" gives ".pdf"; the same suffix goes to startDownload and buildCachePath
            // so both name the same file.
            val suffix = if (url!!.endsWith("pdf")) "" else ".pdf"
            val service = DownloadHelper(context).startDownload(url!!, suffix)
            subscription = service.observeOn(AndroidSchedulers.mainThread()).subscribe({
                Timber.e("响应更新下载进度")
                pb_process.visibility = View.VISIBLE
                pb_process.max = 100
                // Progress as a whole percentage, e.g. currSize 512 of totalSize 2048 gives
                // 512*100/2048 = 25.
                pb_process.progress = (it.currSize * 100 / it.totalSize).toInt()
            }, {
                Timber.e("响应更新下载失败", it)
                (context as ProgressToastView).toast2(it.message ?: "未知错误")
                // On failure the bar is hidden and the retry button shown, letting the user
                // restart through initView's listener.
                pb_process.visibility = View.GONE
                btn_replay.visibility = View.VISIBLE
            }, {
                Timber.e("响应更新下载完成")
                pb_process.visibility = View.GONE

                // The file is opened from the cache path built from the same url and suffix used
                // for the download.
                pdf_view.fromFile(File(DownloadHelper.buildCachePath(url!!, suffix)))
                        .enableSwipe(true) // allows to block changing pages using swipe
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                        .password(null)
                        .onError { t ->
                            if (t is IOException) {
                                // Only an IOException whose message contains "not in PDF format"
                                // changes the UI: the retry button becomes a disabled label
                                // carrying that notice; other render errors produce no UI change.
                                var message = t.message
                                if (message != null) {
                                    if (message.contains("not in PDF format")) {
                                        (context as ProgressToastView).toast2("该文件不是pdf格式")
                                        btn_replay.visibility = View.VISIBLE
                                        btn_replay.isEnabled = false
                                        btn_replay.text = "该文件不是pdf格式"
                                    }
                                }
                            }
                        }
                        .scrollHandle(null)
                        .load()

                // Looked up by id with safe calls, so a layout without btn_send is tolerated; its
                // visibility follows shareEnabled as read at completion.
                findViewById<View>(R.id.btn_send)?.setVisible(shareEnabled)
                findViewById<View>(R.id.btn_send)?.setOnClickListener {
                    val chooser = Intent.createChooser(createShareIntent(DownloadHelper.buildCachePath(url!!, suffix)), "分享")
                    (context as Activity?)?.startActivity(chooser)
                }
            })
        }
    }

    /**
     * Builds an ACTION_SEND intent whose data and EXTRA_STREAM are both a file URI for the given
     * path, typed application/pdf.
     */
    fun createShareIntent(param: String): Intent {
        //由文件得到uri
        var shareIntent = Intent(Intent.ACTION_SEND)

        shareIntent.addCategory(Intent.CATEGORY_DEFAULT)

        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromFile(File(param))
        shareIntent.setDataAndType(uri, "application/pdf")
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        return shareIntent
    }

}
