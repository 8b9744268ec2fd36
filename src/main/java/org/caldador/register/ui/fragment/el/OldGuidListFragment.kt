/*
 * Lists guide entries, with each row showing an entry's title, and opens a download list for the
 * entry that is tapped. Rows come from observerCreater. In debug mode it returns an empty stream.
 * Otherwise it uses the cached guide list from InvestorTypeCache when one is set, or a service
 * request when it is null. The tv_more view opens OldGuidMoreFragment, where the same download
 * list is reached by choosing the types by hand.
 */
package org.caldador.register.ui.fragment.el

import android.view.View
import android.widget.TextView
import butterknife.BindView
import kotlinx.android.synthetic.main.fragment_old_guid_list.*
import org.caldador.register.nmg.R
import org.caldador.register.api.ApiConfig
import org.caldador.register.api.InvestorTypeCache
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.entry.responce.old.GuideResponseEntity
import org.caldador.register.event.createService
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.jetbrains.anko.startActivity
import rx.Observable

class OldGuidListFragment : BaseListFragment<UserEntity, GuideResponseEntity, OldGuidListFragment.ViewHolder>() {

    override val title
        get() = "办事指南"

    override val clazzs
        get() = ViewHolder::class

    override fun getContentViewId() = R.layout.fragment_old_guid_list

    override fun getListItemResId(index: Int) = R.layout.item_old_guid_title

    override fun initCustomData() {
        // The super call keeps the base class's own setup before the extra click handler is
        // attached.
        super.initCustomData()
        tv_more.setOnClickListener {
            // No data is passed to this screen, unlike the item clicks, which send the fetched
            // list.
            activity?.startActivity<NomalShowActivity>("class" to OldGuidMoreFragment::class.java)
        }
    }

    /**
     * The tapped item's operationType and entType pick the download list. The second screen opens
     * only after the response arrives, passed under BaseFragment.dataKey.
     */
    override fun onItemClick(view: View, position: Int, item: GuideResponseEntity) {
        createService().getGuideDownloadList(item.operationType, item.entType).subscribe {
            activity?.startActivity<NomalShowActivity>(BaseFragment.dataKey to it, "class" to OldGuidSecondListFragment::class.java)
        }
    }
    override  fun onBindViewHolder(holder: ViewHolder, itemData: GuideResponseEntity, position: Int) {
        holder.tv_name.text = itemData.title
    }
    override  fun observerCreater(isPullDownRefresher: Boolean): Observable<List<GuideResponseEntity>> {
        // In debug mode the stream completes at once with no items, so the list stays empty and no
        // request is made.
        if (ApiConfig.debug) {
            return Observable.empty()
        }
        // isPullDownRefresher is never consulted, so a pull-down refresh returns the cached list
        // unchanged whenever one is set.
        return if (InvestorTypeCache.guideList == null) createService().getGuides() else Observable.just(InvestorTypeCache.guideList)
    }
    /**
     * tv_name is lateinit, so the view binding must fill it before onBindViewHolder reads it, or
     * the access throws.
     */
    class ViewHolder(v: View) : BaseListFragment.BaseViewHolder(v) {
        @BindView(R.id.tv_name)
        lateinit var tv_name: TextView
    }

}
