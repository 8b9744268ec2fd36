/*
 * Lists notice titles, and opens a notice's detail when its row is tapped. observerCreater
 * supplies the list request unless ApiConfig.strictMode is set, in which case an empty Observable
 * yields no items. Each row uses item_old_guid_title and binds only the title into
 * ViewHolder.tv_name. A tap first fetches the full detail by noticeId, then starts
 * NomalShowActivity with that detail and the OldNoticeDetailFragment class as extras.
 */
package org.caldador.register.ui.fragment.el

import android.view.View
import android.widget.TextView
import butterknife.BindView
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.responce.NoticeItem
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.jetbrains.anko.internals.AnkoInternals
import kotlin.reflect.KClass
import rx.Observable

class OldNoticeListFragment: BaseListFragment<String,NoticeItem ,OldNoticeListFragment.ViewHolder>(){



    override val title: String
        get() {
        return "消息通知"
    }


    override val clazzs: KClass<ViewHolder>
        get() {
        return ViewHolder::class
    }

    override fun getListItemResId(position: Int): Int {
        return R.layout.item_old_guid_title
    }

    override fun onItemClick(view: View, position: Int, item: NoticeItem) {
        // The detail is fetched before navigating, so the next screen gets the full response
        // entity, not the list item.
        createService(this)
                .getNoticeDetail(item.noticeId)
                .subscribe{
                    // open the detail page inside NomalShowActivity
                    val pairs = arrayOf<Pair<String, Any?>>(BaseFragment.dataKey to it)
                    val currentActivity = activity
                    // The response can arrive after the fragment has lost its activity; in that
                    // case nothing is opened.
                    if (currentActivity != null) {
                        val list = ArrayList<Pair<String, Any?>>()
                        list.addAll(pairs)
                        // The detail fragment class goes under "class", next to the fetched detail
                        // stored under BaseFragment.dataKey.
                        list.add("class" to OldNoticeDetailFragment::class.java)
                        // Anko's internalStartActivity puts every pair into the Intent extras.
                        AnkoInternals.internalStartActivity(currentActivity, NomalShowActivity::class.java, list.toTypedArray())
                    }
                }
    }

    override fun onBindViewHolder(holder: ViewHolder, itemData: NoticeItem, position: Int) {
        holder.tv_name.text = itemData.title
    }

    override fun observerCreater(refresh: Boolean): Observable<List<NoticeItem>> {
        // The same request is built whether or not refresh is true.
        return if(!ApiConfig.strictMode)  createService(this).getNoticeList(-1, 1) else Observable.empty()
    }

    class ViewHolder(v:View):BaseViewHolder(v){
        @BindView(R.id.tv_name)
        lateinit var tv_name:TextView
    }

}
