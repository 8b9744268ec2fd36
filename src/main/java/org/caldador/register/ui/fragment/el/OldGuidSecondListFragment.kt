/*
 * Lists guide documents and lets each row download or open its file. No request is made for the
 * list: observerCreater re-emits the data the fragment already holds. Each row's button label
 * comes from whether a file exists at the path DownloadHelper builds, and the click handler
 * branches on that label. A download reports progress on the same button and refreshes the adapter
 * when it completes. The last download's Subscription is kept so doDestory can cancel it.
 */
package org.caldador.register.ui.fragment.el

import android.view.View
import android.widget.Button
import android.widget.TextView
import butterknife.BindView
import com.evnetix.kotlinlib.util.FileUtils
import com.evnetix.kotlinlib.util.Timber
import kotlin.reflect.KClass
import org.caldador.register.entry.responce.old.GuideDownloadListResponseEntity
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.allEl.PdfShowFragment
import org.caldador.register.uitls.DownloadHelper
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class OldGuidSecondListFragment : BaseListFragment<List<GuideDownloadListResponseEntity>, GuideDownloadListResponseEntity, OldGuidSecondListFragment.ViewHolder>() {
    override val title: String
        get() = "办事指南"
    override val clazzs: KClass<ViewHolder>
        get() = ViewHolder::class

    override fun getListItemResId(i: Int): Int = R.layout.item_old_guid_down
    override fun onItemClick(view: View, i: Int, item: GuideDownloadListResponseEntity) {

    }

    /**
     * Holds only the most recently started download; starting another replaces this reference, and
     * doDestory unsubscribes just this one.
     */
    private var sub: Subscription? = null

    override fun doDestory() {
        sub?.unsubscribe()
        super.doDestory()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, itemData: GuideDownloadListResponseEntity, position: Int) {
        viewHolder.tv_name.text = itemData.name
        val buildPath = DownloadHelper.buildPath(itemData.path)
        viewHolder.btn_down.text = if (FileUtils.isExists(buildPath)) "打开" else "下载"
        viewHolder.btn_down.setOnClickListener {
            // Decides by the current label rather than checking the file again, so a row whose
            // download just finished acts as "打开" straight away.
            if (viewHolder.btn_down.text == "打开" || viewHolder.btn_down.text == "重试") {
                if (buildPath.endsWith("pdf")) {
                    // open the downloaded pdf inside NomalShowActivity
                    val pairs = arrayOf("data" to buildPath)
                    val hostActivity = activity
                    if (hostActivity != null) {
                        val list = ArrayList<Pair<String, Any?>>()
                        list.addAll(pairs)
                        list.add("class" to PdfShowFragment::class.java)
                        // The local path goes in under "data" and the fragment class under
                        // "class", both as NomalShowActivity extras.
                        hostActivity.startActivity<NomalShowActivity>(*list.toTypedArray())
                    }
                }

            } else {
                // A download starts only if DownloadHelper.isActivityAllowed accepts the host
                // activity; otherwise the click does nothing.
                if (DownloadHelper.isActivityAllowed(activity!!)) {
                    sub = DownloadHelper(activity!!.applicationContext).downloadByPath(itemData.path)
                            .doOnSubscribe {
                                viewHolder.btn_down.isEnabled = false
                                viewHolder.btn_down.text = "等待"
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                if (activity != null && !activity!!.isDestroyed) {
                                    viewHolder.btn_down.isEnabled = false
                                    // Percentage with two decimals, e.g. currSize 512 of totalSize
                                    // 2048 gives 51200 / 2048 = 25.0, shown as "25.00%".
                                    val text = String.format("%.2f", it.currSize.toFloat() * 100 / it.totalSize)
                                    viewHolder.btn_down.text = "$text%"
                                }
                            }, {
                                if (activity != null && !activity!!.isDestroyed) {
                                    Timber.e("响应更新下载失败", it)
                                    toast(it.message ?: "未知错误")
                                    // On failure the row goes back to an enabled "下载" so the user
                                    // can start again.
                                    viewHolder.btn_down.isEnabled = true
                                    viewHolder.btn_down.text = "下载"
                                }
                            }, {
                                viewHolder.btn_down.isEnabled = true
                                viewHolder.btn_down.text = "打开"
                                // Rebinding every row recomputes each label from the file system,
                                // so any other row with the same path also shows the new state.
                                contentView.adapter?.notifyDataSetChanged()
                            })
                }
            }
        }
    }

    override fun observerCreater(isLoadMore: Boolean): Observable<List<GuideDownloadListResponseEntity>> {
        return Observable.just(data)
    }

    class ViewHolder(v: View) : BaseListFragment.BaseViewHolder(v) {
        @BindView(R.id.tv_name)
        lateinit var tv_name: TextView
        @BindView(R.id.btn_down)
        lateinit var btn_down: Button
    }
}
