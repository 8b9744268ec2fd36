/*
 * Lists the authentication records for the user's `uniScid` and picks a row layout from each
 * record's state. `getItemViewType` turns the `authState` string into a type: -1 for missing, 0 to
 * 2 for known states, -2 for anything else. `getListItemResId` maps that type back to a layout.
 * `onBindViewHolder` fills the same three fields whichever layout was chosen.
 */
package org.caldador.register.ui.fragment.el

import android.view.View
import android.widget.TextView
import butterknife.BindView
import org.caldador.register.entry.responce.EntAuthItem
import org.caldador.register.entry.responce.EntUser
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseListFragment
import rx.Observable
import kotlin.reflect.KClass

class EntAuthListFragment :BaseListFragment<EntUser,EntAuthItem,EntAuthListFragment.ViewHolder>(){
    override val title: String get() = "认证服务"

    override fun observerCreater(refresh: Boolean): Observable<List<EntAuthItem>> {
        // The refresh flag is not used, so a refresh issues the same request as the first load.
        return createService(this).getEntAuthList(data.uniScid,1,1,-1)
    }

    override val clazzs: KClass<ViewHolder> get() = ViewHolder::class

    override fun onBindViewHolder(holder: EntAuthListFragment.ViewHolder, itemData: EntAuthItem, position: Int) {
        holder.tv_code.text = "认证码:${itemData.authCode}"
        holder.tv_service_coe.text = "服务码:${itemData.operCode}"
        holder.tv_type.text = "触发认证时间:${itemData.validateCodeStartTime}"
    }

    /**
     * Rows have no click behaviour.
     */
    override fun onItemClick(view: View, position: Int, item: EntAuthItem) {}
    //不同item状态对应的布局
    private val viewLayoutRes = arrayOf(R.layout.item_ent_success,R.layout.item_ent_fail, R.layout.item_ent_invalid)
    private var viewLayoutWait = R.layout.item_ent_wait
    private var viewLayoutUnkonw = R.layout.item_ent_unkonow
    //根据类型选择布局
    override fun getListItemResId(type: Int)= when(type){
        -1->viewLayoutWait
        -2->viewLayoutUnkonw
        else->{
            // Only 0 to 2 reach here, because `getItemViewType` returns either one of these or -1
            // or -2.
            viewLayoutRes[type]
        }
    }

    override fun getItemViewType(position: Int): Int {
        val entAuthItem = datas[position]
        val authState = entAuthItem.authState
        // A null or empty state selects the waiting layout.
        if (authState.isNullOrEmpty())return -1
        // `toInt` throws on non-numeric text. For example, "1" gives the fail layout and "5" is
        // out of range, giving -2 and the unknown layout.
        val i = authState!!.toInt()
        //0 成功  1 失败  2 失效，超出范围为未知状态
        return if (i<viewLayoutRes.size&&i>=0)i else -2
    }

    class ViewHolder(view: View) : BaseListFragment.BaseViewHolder(view) {
        @BindView(R.id.tv_code) lateinit var tv_code:TextView
        @BindView(R.id.tv_type) lateinit var tv_type:TextView
        @BindView(R.id.tv_service_coe) lateinit var tv_service_coe:TextView
    }

}
