/*
 * Base fragment for a pull-to-refresh vertical list. Subclasses supply an Observable of items, a
 * layout and view holder class for each view type, and binding and click handlers. initData wires
 * the swipe layout and RecyclerView, then loads once through observerCreater(true) with progress.
 * Each swipe reloads through observerCreater(false) without progress. Both load paths replace the
 * shared datas list under its lock, toggle fl_empty, notify the adapter and then call
 * afterDatasGet, while ItemAdapter reads datas and routes every callback back to the fragment's
 * hooks.
 */
package org.caldador.register.ui.base

import android.support.annotation.Keep
import android.support.annotation.LayoutRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator
import kotlin.reflect.KClass
import kotlinx.android.synthetic.main.fragment_base_list.*
import org.caldador.register.event.ErrorToastTransformer
import org.caldador.register.event.ProgressTransformer
import org.caldador.register.nmg.R
import rx.Observable
import rx.functions.Action0
import rx.functions.Action1

/**
 * 通用列表View
 */

abstract class BaseListFragment<DATA : Any, ITEM, VIEWHOLDER : RecyclerView.ViewHolder> : BaseItemFragment<DATA>() {

    protected lateinit var adapter: RecyclerView.Adapter<VIEWHOLDER>
    protected lateinit var recycleView: RecyclerView //列表
    /**
     * Backing list for the adapter; the load paths refill it while holding its monitor, and
     * getItemCount reads its size under the same monitor.
     */
    val datas: MutableList<ITEM> = ArrayList()

    override fun getContentViewId(): Int // 如有不同可自定义
        = R.layout.fragment_base_list

    /**
     * Receives the view type from onCreateViewHolder, not an adapter position; the default returns
     * clazzs for every type, so a list with several view types overrides this together with
     * getItemViewType.
     */
    protected open fun getViewHodlerClazz(position: Int): KClass<out VIEWHOLDER> {
        return clazzs
    }

    protected val contentView: RecyclerView
        get() = rv_content

    /**
     * Final so the order stays fixed: the adapter is attached before the first load can notify it.
     */
    final override fun initData() {
        sl_content.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light)
        // Swipe reloads ask for the data with dialog=false and take the path without
        // ProgressTransformer.
        sl_content.setOnRefreshListener { flushWhitCustomHandle(observerCreater(false)) }
        recycleView = rv_content
        recycleView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = ItemAdapter()
        recycleView.adapter = adapter
        recycleView.itemAnimator = SlideInUpAnimator()

        //初始化数据
        flushWhitProcessDialog(observerCreater(true))
        // Runs right after the first load is subscribed, so datas is already filled here only if
        // that observable emitted synchronously.
        initCustomData()
    }

    protected open fun initCustomData() {

    }

    protected open fun afterDatasGet() {
    } //获取数据后的回调

    inner class ItemAdapter : RecyclerView.Adapter<VIEWHOLDER>() {

        override fun getItemCount() = synchronized(datas) {
            datas.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VIEWHOLDER {
            // Looks up the holder class's constructor taking a single View by reflection and
            // passes it the inflated layout for this view type; a holder class without such a
            // public constructor makes getConstructor throw.
            val viewHolder = getViewHodlerClazz(viewType).java.getConstructor(View::class.java).newInstance(LayoutInflater.from(parent.context).inflate(getListItemResId(viewType), parent, false))
            return viewHolder
        }

        override fun getItemViewType(position: Int): Int {
            return this@BaseListFragment.getItemViewType(position)
        }

        override fun onBindViewHolder(holder: VIEWHOLDER, position: Int) {
            // The listener keeps the position and item as they were when this row was bound.
            holder.itemView.setOnClickListener { this@BaseListFragment.onItemClick(holder.itemView, position, datas[position]) }
            this@BaseListFragment.onBindViewHolder(holder, datas[position], position)
        }
    }

    /**
     * First-fill path: errors pass through ErrorToastTransformer and then reach NoOpErrorAction,
     * which ignores them, so the subscription always has an error handler; optionName goes to
     * ProgressTransformer.
     */
    protected fun flushWhitProcessDialog(observer: Observable<List<ITEM>>) {
        observer
            .compose(ErrorToastTransformer(this)) //错误信息提示
            .compose(ProgressTransformer(optionName, this)) //进度条
            .subscribe(
                Action1 { item ->
                    if (item.isEmpty()) { //提示空数据
                        // An empty emission only reveals fl_empty; datas and the shown rows keep
                        // their previous contents.
                        rootView.findViewById<View>(R.id.fl_empty)?.visibility = View.VISIBLE
                    } else { //填入数据
                        rootView.findViewById<View>(R.id.fl_empty)?.visibility = View.GONE

                        // Clear and refill under the same lock as getItemCount, so a count never
                        // sees the list half replaced.
                        synchronized(datas) {
                            datas.clear()
                            datas.addAll(item)
                        }
                        recycleView.adapter?.notifyDataSetChanged()
                    }
                    // Called after every emission, empty or not.
                    afterDatasGet()
                }, NoOpErrorAction, NoOpAction
            )
    }

    //自定义的方式
    private fun flushWhitCustomHandle(observable: Observable<List<ITEM>>) {
        // Same filling steps as flushWhitProcessDialog, but the swipe indicator is cleared only on
        // error or completion, so it keeps spinning until the observable ends.
        observable
            .compose(ErrorToastTransformer(this)) //错误信息提示
            .subscribe(
                Action1 { item ->
                    if (item.isEmpty()) { //提示空数据
                        rootView.findViewById<View>(R.id.fl_empty)?.visibility = View.VISIBLE
                    } else { //填入数据
                        rootView.findViewById<View>(R.id.fl_empty)?.visibility = View.GONE

                        synchronized(datas) {
                            datas.clear()
                            datas.addAll(item)
                        }
                        recycleView.adapter?.notifyDataSetChanged()
                    }
                    afterDatasGet()
                }, Action1 { error -> stopRefresh() }, Action0 { stopRefresh() })
    }

    private fun stopRefresh() {
        // Both the error and completion callbacks can land here; the check skips the setter when
        // the indicator is already off.
        if (sl_content.isRefreshing) {
            sl_content.isRefreshing = false
        }
    }

    /**********************************各个子类需要复写的方法****************************************/

    @Keep
    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Binds ButterKnife fields against the item view when a subclass holder is constructed,
         * which happens inside onCreateViewHolder's reflective call.
         */
        init {
            ButterKnife.bind(this, view)
        }
    }

    //数据对象
    abstract fun observerCreater(dialog: Boolean = true): Observable<List<ITEM>>

    //item对应的layoutid
    @LayoutRes
    protected abstract fun getListItemResId(viewType: Int): Int

    //列表子项渲染
    protected abstract fun onBindViewHolder(holder: VIEWHOLDER, item: ITEM, position: Int)

    //列表点击事件
    protected abstract fun onItemClick(view: View, position: Int, item: ITEM)

    //定义viewholder类
    abstract val clazzs: KClass<VIEWHOLDER>

    /**
     * Default single type 0, which getListItemResId and getViewHodlerClazz receive unless this is
     * overridden.
     */
    protected open fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * Used only by the first load's ProgressTransformer; refreshes ignore it.
     */
    open val optionName: String = "查询信息"
}
