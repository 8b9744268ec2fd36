/*
 * Shows a business item and its PDF document. initData reads the ConfimItem from the "data" extra,
 * fills the header, picks which action buttons to show from canBusiness, then starts loadDocument.
 * loadDocument downloads the file by docFileId through DownloadHelper, drives the progress bar
 * from each progress event, shows a retry button on failure and, on completion, opens the
 * downloaded file in the PDFView. The subscription field holds the running download and is
 * cancelled before each new attempt and in onDestroy. Refuse and confirm forward the same item to
 * ConfimRefuseActivity and ConfimComfimActivity.
 */
package org.caldador.register.ui.activity.confim

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import com.github.barteksc.pdfviewer.PDFView
import com.evnetix.kotlinlib.util.Timber
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.uitls.DownloadHelper
import org.jetbrains.anko.startActivity
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.IOException

class ConfimDetailActivity : BaseActionActivity() {

    /**
     * Set in initData before loadDocument runs; loadDocument may assign its docFileId.
     */
    private lateinit var item: ConfimItem

    override fun getContentLayoutId(): Int {
        return R.layout.activity_confim_detail
    }

    override fun getTitleText(): String {
        return ""
    }

    private fun loadDocument() {
        // Release builds stop here with a toast when the item has no document id.
        if (item.docFileId == null) {
            if (ApiConfig.debug) {
                // debug builds fall back to a sample document
                item.docFileId = "444cb73433a4c92aafdf6e9d91c7098"
            } else {
                showToast("没有对应文件")
                return
            }
        }

        // Cancels any earlier download so that retries do not leave two streams updating the same
        // views.
        subscription?.unsubscribe()
        // When DownloadHelper.isActivityAllowed returns false, the method returns without
        // downloading or changing any view.
        if (DownloadHelper.isActivityAllowed(this)) {
            val lastFile = DownloadHelper(applicationContext).downloadFile(item.docFileId)
            subscription = lastFile
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Timber.e("响应更新下载进度")
                        val pb_process = findViewById<ProgressBar>(R.id.pb_process)
                        pb_process.visibility = View.VISIBLE
                        pb_process.max = 100
                        // Progress is a percentage: for example, currSize 512 of totalSize 2048
                        // gives 51200 / 2048 = 25.
                        pb_process.progress = (it.currSize * 100 / it.totalSize).toInt()
                    }, {
                        Timber.e("响应更新下载失败", it)
                        showToast(it.message ?: "未知错误")
                        // On failure the progress bar is hidden and the retry button shown; its
                        // listener in initData calls loadDocument again.
                        findViewById<View>(R.id.pb_process).visibility = View.GONE
                        val btn_replay = findViewById<Button>(R.id.btn_replay)
                        btn_replay.visibility = View.VISIBLE
                    }, {
                        Timber.e("响应更新下载完成")
                        val pb_process2 = findViewById<ProgressBar>(R.id.pb_process)
                        pb_process2.visibility = View.GONE

                        val pdf_view = findViewById<PDFView>(R.id.pdf_view);
                        // The file is read from the path buildPdfPath gives for the same id that was
                        // downloaded.
                        pdf_view.fromFile(File(DownloadHelper.buildPdfPath(item.docFileId)))
                                .enableSwipe(true) // allows to block changing pages using swipe
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .defaultPage(0)
                                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                                .password(null)
                                .onError { t ->
                                    if (t is IOException) {
                                        t.message?.let {
                                            // Only an IOException whose message contains this text
                                            // disables the retry button and shows the format
                                            // message on it; other render errors leave the views
                                            // unchanged.
                                            if (it.contains("not in PDF format")) {
                                                showToast("该文件不是pdf格式")
                                                val btn_replay = findViewById<Button>(R.id.btn_replay)
                                                btn_replay.visibility = View.VISIBLE
                                                btn_replay.isEnabled = false
                                                btn_replay.text = "该文件不是pdf格式"
                                            }
                                        }
                                    }
                                }
                                .scrollHandle(null)
                                .load()
                    }
                    )
        }
    }


    /**
     * Holds the current download; null until loadDocument first subscribes.
     */
    private var subscription: Subscription? = null

    override fun initData() {
        titleView.setText("业务确认")
        item = intent.getSerializableExtra("data") as ConfimItem

        findViewById<TextView>(R.id.tv_name).text = item.entName
        findViewById<TextView>(R.id.tv_info).text = "业务类型:" + item.operationType + "  提交时间:" + item.submitDate

        // canBusiness decides the actions: when true, refuse and confirm are shown; when false,
        // only back is.
        findViewById<View>(R.id.btn_back).setVisible(!item.canBusiness())
        findViewById<View>(R.id.btn_refuse).setVisible(item.canBusiness())
        findViewById<View>(R.id.btn_confirm).setVisible(item.canBusiness())

        loadDocument()
        findViewById<Button>(R.id.btn_back).setOnClickListener({
            onBackPressed()
        })

        findViewById<View>(R.id.btn_refuse).setOnClickListener {
            startActivity<ConfimRefuseActivity>(BaseActivity.dataKey to item)
        }

        findViewById<View>(R.id.btn_confirm).setOnClickListener {
            startActivity<ConfimComfimActivity>(BaseActivity.dataKey to item)
        }

        findViewById<Button>(R.id.btn_replay).setOnClickListener {
            val btn_replay = findViewById<Button>(R.id.btn_replay)
            // Hides itself and shows the progress bar before retrying, so the next attempt starts
            // from a clean state.
            btn_replay.visibility = View.GONE
            findViewById<View>(R.id.pb_process).visibility = View.VISIBLE
            loadDocument()
        }
    }

    override fun onDestroy() {
        // Stops the download callbacks from touching views after the activity is destroyed.
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
