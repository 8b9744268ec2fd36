/*
 * Shows each string in Timber.datas as one TextView row, and after the base list setup scrolls to
 * the last entry.
 */
package org.caldador.register.ui.fragment

import android.view.View
import android.widget.TextView
import com.evnetix.kotlinlib.util.Timber
import kotlin.reflect.KClass
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseListFragment
import rx.Observable

class LogFragment : BaseListFragment<String, String, LogFragment.LogViewHolder>() {
    override val title: String get() = "日志查看"

    class LogViewHolder(v: View) : BaseViewHolder(v)

    override val clazzs: KClass<LogViewHolder> get() = LogViewHolder::class

    override fun getListItemResId(position: Int) = R.layout.item_string

    override fun onItemClick(v: View, position: Int, itemData: String) {

    }

    override fun initCustomData() {
        super.initCustomData()
        contentView.scrollToPosition(datas.size-1)
    }

    /**
     * The item_string layout's root must be a TextView, since itemView is cast to one here.
     */
    override fun onBindViewHolder(holder: LogViewHolder, itemData: String, position: Int) {
        (holder.itemView as TextView).text = (itemData)
    }

    override fun observerCreater(isRefresh: Boolean): Observable<List<String>> {
        // The same list is emitted as a single item whether or not this is a refresh.
        return Observable.just(Timber.datas)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
