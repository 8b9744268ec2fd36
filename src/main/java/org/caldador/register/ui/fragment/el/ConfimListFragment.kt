/*
 * Lists business-confirmation requests for the identity in data, loading them by certificate
 * number from either the person or the company query, depending on isCompany. Each row shows the
 * entity name underlined, its status text, the operation type and the submit date. A tap attaches
 * the identity to the item and then branches on status: rows showing "退回修改" fetch their return
 * details first, and the other rows open a guide or a detail screen right away.
 */
package org.caldador.register.ui.fragment.el

import android.text.Html
import android.view.View
import android.widget.TextView

import butterknife.BindView

import kotlin.reflect.KClass

import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.entry.responce.ConfimRefuseDetail
import org.caldador.register.event.sService
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.confim.ConfimDetailActivity
import org.caldador.register.ui.activity.confim.ConfimGuidActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

import rx.Observable

class ConfimListFragment : BaseListFragment<IdentityBo, ConfimItem, ConfimListFragment.ViewHolder>() {

    private val viewLayoutRes = arrayOf(R.layout.item_ent_success, R.layout.item_ent_fail, R.layout.item_ent_invalid)
    private var viewLayoutWait = R.layout.item_ent_wait
    private var viewLayoutUnkonw = R.layout.item_ent_unkonow

    override val clazzs: KClass<ViewHolder>
        get() = ViewHolder::class

    /**
     * The getter always returns true and the setter discards its value, so this flag cannot be
     * turned off.
     */
    override var needOnBackConfim: Boolean
        get() = true
        set(value) {}
    override fun onBindViewHolder(holder: ViewHolder, itemData: ConfimItem, position: Int) {
        // Html.fromHtml with <u> renders the entity name underlined.
        holder.tv_name.text = Html.fromHtml("<u>${itemData.entName}</u>")
        holder.tv_state.text = itemData.showText
        holder.tv_type.text = "业务类型:" + itemData.operationType
        holder.tv_time.text = "提交时间:" + itemData.submitDate
    }

    override fun onItemClick(view: View, postion: Int, item: ConfimItem) {
        // The identity is stored on the item before it is passed on, so the next screen receives
        // both.
        item.idData = data
        // The match is exact on the status text; any other text goes to the canBusiness branch.
        if (item.showText == "退回修改") { //直接获取数据
            sService.queryBackDetail(item.gid).subscribe { handleDetail(it, item) }

        } else {
            // canBusiness() picks ConfimGuidActivity when true and ConfimDetailActivity when
            // false, and each receives the item under dataKey.
            if (item.canBusiness()) {
                startActivity<ConfimGuidActivity>(BaseFragment.dataKey to item)
            } else {
                startActivity<ConfimDetailActivity>(BaseFragment.dataKey to item)
            }

        }

    }

    /**
     * Links the fetched details back to their item, then opens ConfimRefuseDetailFragment in
     * NomalShowActivity with the details under dataKey.
     */
    private fun handleDetail(it: ConfimRefuseDetail, item: ConfimItem) {
        it.confimItem = item
        activity?.let { host ->
            AnkoInternals.internalStartActivity(host, NomalShowActivity::class.java,
                    arrayOf<Pair<String, Any?>>(BaseFragment.dataKey to it, "class" to ConfimRefuseDetailFragment::class.java))
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Every position uses the same row layout, whatever its status.
     */
    override fun getListItemResId(positon: Int): Int = R.layout.item_confim_item

    override val title: String
        get() = "业务确认"

    /**
     * The refresh flag is not read; both branches query by data.cerNo.
     */
    override fun observerCreater(refresh: Boolean): Observable<List<ConfimItem>> {
        return if (!data.isCompany) {
            sService.queryReqListByPerson(data.cerNo)
        } else {
            sService.queryReqListByCp(data.cerNo)
        }
    }

    /**
     * Binds the four text views of item_confim_item that onBindViewHolder fills.
     */
    class ViewHolder(view: View) : BaseListFragment.BaseViewHolder(view) {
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
