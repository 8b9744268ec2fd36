/*
 * Shows a module's user manual as a PDF. initData asks the service for the manual's file id using
 * data.moduleId, then downloads that file and renders it. The id is kept in fileId, so later
 * initData calls skip the lookup and go straight to downloadPdf. A single subscription field holds
 * whichever request is active, and downloadPdf and the lifecycle hooks unsubscribe it before it is
 * replaced or the view goes away. Progress drives pb_process, a failure reveals btn_replay, and
 * completion loads the saved file into pdf_view.
 */
package org.caldador.register.ui.fragment.user

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import com.github.barteksc.pdfviewer.PDFView
import com.evnetix.kotlinlib.util.Timber
import java.io.File
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.out.domain.UserBo
import org.caldador.register.nmg.R
import org.caldador.register.event.createService
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.uitls.DownloadHelper
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class UserGuidFragment : BaseItemFragment<UserBo>() {
    override val title: String
        get() {
        return "使用手册"
    }

    override fun getContentViewId(): Int = R.layout.fragment_user_guid
    private var subscription: Subscription? = null
    private var fileId: String? = null
    override fun initData() {

        if (fileId == null) {
            subscription = createService().getManual(data.moduleId)
                    .subscribe {
                        // A reply of "true" carries no id; any other reply is used as the file id
                        // itself.
                        if (it == "true") {
                            if (!ApiConfig.debug){
                                toast("返回格式不正确")
                            }else{
                                // In debug mode a fixed id is downloaded instead of showing the
                                // format error.
                                fileId = "444cb73433a4c92aafdf6e9d91c7098"
                                downloadPdf(fileId!!)
                            }

                        } else {
                            fileId = it
                            downloadPdf(fileId!!)
                        }
                    }
        } else {
            downloadPdf(fileId!!)
        }
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    private fun downloadPdf(id: String) {
        // Ends the manual lookup or an earlier download, so only one set of callbacks touches the
        // view at a time.
        subscription?.unsubscribe()
        if (DownloadHelper.isActivityAllowed(activity)) {
            subscription = DownloadHelper(activity.applicationContext).downloadFile(id).observeOn(AndroidSchedulers.mainThread()).subscribe({
                Timber.e("响应更新下载进度")
                view!!.findViewById<ProgressBar>(R.id.pb_process).run {
                    visibility = View.VISIBLE
                    max = 100
                    // Percentage of bytes received, e.g. 512 of 2048 gives 512 * 100 / 2048 = 25.
                    progress = ((it.currSize * 100) / it.totalSize).toInt()
                }
            }, {
                Timber.e("响应更新下载失败", it)
                toast(it?.message ?: "未知错误")
                view!!.findViewById<ProgressBar>(R.id.pb_process).run {
                    visibility = View.GONE
                }
                view!!.findViewById<Button>(R.id.btn_replay).run {
                    visibility = View.VISIBLE
                }
            }, {
                Timber.e("响应更新下载完成")
                view!!.findViewById<ProgressBar>(R.id.pb_process).run {
                    visibility = View.GONE
                }
                view!!.findViewById<PDFView>(R.id.pdf_view).run {
                    // Opens the file at the path buildPdfPath derives from the same id the
                    // download used; pages scroll vertically from the first page.
                    fromFile(File(DownloadHelper.buildPdfPath(id))).enableSwipe(true)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .enableAnnotationRendering(false)
                            .password(null)
                            .scrollHandle(null).load()
                }
            })
        }
    }

    /**
     * The callbacks use the view, so loading stops with it; initData starts it again with a new
     * view.
     */
    override fun onDestroyView() {
        subscription?.unsubscribe()
        super.onDestroyView()
    }
}
