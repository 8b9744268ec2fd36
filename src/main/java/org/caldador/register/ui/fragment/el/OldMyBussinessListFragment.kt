/*
 * Lists a user's old business records and opens the detail screen for a tapped row.
 * observerCreater loads the list through sService, using the userId of the fragment's UserEntity.
 * A click fetches that record's detail by myTransactionId and copies the id into the detail's gid.
 * It then starts NomalShowActivity with OldMyBussDetailFragment as the hosted class.
 */
package org.caldador.register.ui.fragment.el

import android.view.View
import android.widget.TextView
import butterknife.BindView
import kotlin.reflect.KClass
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.entry.responce.old.OldBussinessEntity
import org.caldador.register.event.sService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.jetbrains.anko.startActivity
import rx.Observable

class OldMyBussinessListFragment : BaseListFragment<UserEntity, OldBussinessEntity, OldMyBussinessListFragment.ViewHolder>() {
    override val title: String
        get() = "业务办理进度"
    override val clazzs: KClass<ViewHolder>
        get() = ViewHolder::class

    override fun getListItemResId(i: Int): Int = R.layout.item_ent_mybussiness
    override fun onItemClick(view: View, i: Int, item: OldBussinessEntity) {

            sService
                    .getOldBusinessDetail(item.myTransactionId)
                    .subscribe {
                        // The detail screen reads gid for its stop action, so gid is filled from
                        // the list item before the entity is passed on.
                        it.gid = item.myTransactionId
                        val pairs = arrayOf(BaseFragment.dataKey to it)
                        val hostActivity = activity
                        if (hostActivity != null) {
                            val list = ArrayList<Pair<String, Any?>>()
                            list.addAll(pairs)
                            list.add("class" to OldMyBussDetailFragment::class.java)
                            hostActivity.startActivity<NomalShowActivity>(*list.toTypedArray())
                        }
                    }

    }

    override fun onBindViewHolder(viewHolder: ViewHolder, itemData: OldBussinessEntity, position: Int) {

        // Calling toString on a null field shows the text "null". tv_state receives operationType
        // and tv_type receives state.
        viewHolder.tv_name.text = itemData.entName.toString()
        viewHolder.tv_state.text = itemData.operationType.toString()
        viewHolder.tv_type.text = itemData.state.toString()
        viewHolder.tv_time.text = itemData.approveDate.toString()
    }

    override fun observerCreater(isLoadMore: Boolean): Observable<List<OldBussinessEntity>> {

        // The same request is sent whether or not isLoadMore is set.
        return sService.getOldBusinessList(data.userId, -1, 1)
    }

    class ViewHolder(v: View) : BaseListFragment.BaseViewHolder(v) {
        @BindView(R.id.tv_name)
        lateinit var tv_name: TextView
        @BindView(R.id.tv_state)
        lateinit var tv_state: TextView
        @BindView(R.id.tv_type)
        lateinit var tv_type: TextView
        @BindView(R.id.tv_time)
        lateinit var tv_time: TextView
    }
}
