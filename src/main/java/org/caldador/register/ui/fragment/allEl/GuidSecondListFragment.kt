/*
 * Shows a list of guide documents for the current data string and lets each row download or open
 * its PDF. BaseListFragment loads the rows through observerCreater and renders them through
 * onBindViewHolder. Each row's button label holds that row's state. Its first text depends on
 * whether the file already exists on disk, a download subscription then rewrites it with progress,
 * and completion sets it to open and rebinds every row. The latest download subscription is kept
 * in sub and cancelled in doDestory.
 */
package org.caldador.register.ui.fragment.allEl

import android.view.View
import android.widget.Button
import android.widget.TextView

import butterknife.BindView

import com.evnetix.kotlinlib.util.Timber

import java.io.File

import kotlin.reflect.KClass

import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.out.domain.GuidEntry
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.uitls.DownloadHelper
import org.jetbrains.anko.startActivity

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class GuidSecondListFragment : BaseListFragment<String, GuidEntry, GuidSecondListFragment.ViewHolder>() {

    override val title: String
        get() = "办事指南"

    /**
     * Supplies the holder class to BaseListFragment; it must match the ViewHolder type parameter.
     */
    override val clazzs: KClass<GuidSecondListFragment.ViewHolder>
        get() = ViewHolder::class
    override fun getContentViewId(): Int = R.layout.fragment_base_list_warp

    override fun getListItemResId(position: Int): Int {
        return R.layout.item_old_guid_down
    }

    override fun onItemClick(view: View, position: Int, item: GuidEntry) {

    }

    /**
     * Holds only the most recently started download; starting another replaces the reference.
     */
    private var sub: Subscription? = null
    override fun doDestory() {
        sub?.unsubscribe()
        super.doDestory()
    }

    override fun onBindViewHolder(holder: GuidSecondListFragment.ViewHolder, itemData: GuidEntry, position: Int) {
        holder.tv_name.setText(itemData.docName)
        val path = DownloadHelper.buildPdfPath(itemData.fileId)
        // The label is the row's state: if a file exists at the path built from fileId, the row
        // shows the open label, otherwise the download label.
        holder.btn_down.text = if (File(path).exists()) "打开" else "下载"
        holder.btn_down.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A click on the open or retry label opens the file and never starts a download;
                // only paths ending in "pdf" are opened, and others just return.
                if (holder.btn_down.text == "打开" || holder.btn_down.text == "重试") {
                    if (path.endsWith("pdf")) {
                        val pairs = arrayOf<Pair<String, Any>>(Pair("data", path))
                        val hostActivity = activity
                        if (hostActivity != null) {
                            val list = ArrayList<Pair<String, Any>>()
                            list.addAll(pairs)
                            list.add(Pair("class", PdfShowFragment::class.java))
                            // Anko turns the pairs into intent extras: the path under "data" and
                            // PdfShowFragment's class under "class".
                            hostActivity.startActivity<NomalShowActivity>(*list.toTypedArray())
                        }
                    }
                    return
                }
                if (DownloadHelper.isActivityAllowed(activity)) {
                    sub = DownloadHelper(activity.applicationContext).downloadFile(itemData.fileId)
                            .doOnSubscribe {
                                holder.btn_down.setEnabled(false)
                                holder.btn_down.text = "等待"
                            }.observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                if (activity != null && (activity as BaseActivity).isCreated) {
                                    holder.btn_down.setEnabled(false)
                                    // Percent with two decimals: currSize 512 of totalSize 2048
                                    // gives 512*100/2048 = "25.00%".
                                    holder.btn_down.text = "${String.format("%.2f", (it.currSize * 100.toFloat()) / it.totalSize)}%"
                                }
                            },
                                    {
                                        // Errors that arrive after the host is gone or finishing
                                        // are dropped; otherwise the button is re-enabled with the
                                        // download label so the user can try again.
                                        if (activity == null || activity.isFinishing) return@subscribe
                                        Timber.e("响应更新下载失败", it)
                                        toast(it.message ?: "未知错误")
                                        holder.btn_down.setEnabled(true)
                                        holder.btn_down.text = "下载"
                                    },
                                    {
                                        holder.btn_down.setEnabled(true)
                                        holder.btn_down.text = "打开"
                                        // Rebinding every row makes each one recheck its file on
                                        // disk and show the open label where the file now exists.
                                        contentView.adapter?.notifyDataSetChanged()
                                    })
                }
            }
        })
    }

    override fun observerCreater(refresh: Boolean): Observable<List<GuidEntry>> {
        // In strict mode the list receives no items.
        return if (ApiConfig.strictMode) Observable.empty() else createService().getGuideFileList(data, -1, 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class ViewHolder : BaseListFragment.BaseViewHolder {
        constructor(v: View) : super(v)

        @BindView(R.id.tv_name)
        lateinit var tv_name: TextView
        @BindView(R.id.btn_down)
        lateinit var btn_down: Button
    }
}
