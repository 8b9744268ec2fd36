/*
 * Lists the business records of the person in data, using its userId to fetch them through
 * getOldBusinessList. Each row fills four text views from one record. A click only shows a toast
 * saying the detail page is unknown.
 */
package org.caldador.register.ui.fragment.allEl

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import butterknife.BindView

import kotlin.reflect.KClass

import org.caldador.register.entry.responce.PeopleEntity
import org.caldador.register.entry.responce.old.OldBussinessEntity
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseListFragment

import rx.Observable

class MyBussinessListFragment : BaseListFragment<PeopleEntity, OldBussinessEntity, MyBussinessListFragment.ViewHolder>() {
    override val title: String
        get() = "全程电子化业务"

    override val clazzs: KClass<MyBussinessListFragment.ViewHolder>
        get() = ViewHolder::class
    override fun getListItemResId(position: Int): Int {
        return R.layout.item_ent_mybussiness
    }

    override fun onItemClick(view: View, position: Int, item: OldBussinessEntity) {
        toast("未知的详情页")
    }

    override fun onBindViewHolder(holder: MyBussinessListFragment.ViewHolder, itemData: OldBussinessEntity, position: Int) {
        // The row is read from datas by position, not from the itemData argument, so datas must
        // hold the item at that position.
        val itemData = datas[position]
        // String templates turn a null value into the text "null" instead of failing.
        holder.tv_name.text = "${itemData.entName}"
        // tv_state shows operationType and tv_type shows state; layout edits or renames must keep
        // this pairing.
        holder.tv_state.text = "${itemData.operationType}"
        holder.tv_type.text = "${itemData.state}"
        holder.tv_time.text = "${itemData.approveDate}"
    }

    override fun observerCreater(refresh: Boolean): Observable<List<OldBussinessEntity>> {
        return createService().getOldBusinessList(data.userId, -1, 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class ViewHolder : BaseListFragment.BaseViewHolder {
        constructor(v: View) : super(v)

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
