/*
 * Shows a list of business records for the person held in data, as the list for the base fragment.
 * observerCreater supplies the request that loads the rows. Every row uses item_ent_mybussiness,
 * and onBindViewHolder copies four fields of the record into the four TextViews of ViewHolder.
 * Those TextViews are filled in by the generated binding class. Tapping a row only shows a toast.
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

/**
 * 全程电子化登记的业务，
 */
class MyBussinessListFragmentNew : BaseListFragment<PeopleEntity, OldBussinessEntity, MyBussinessListFragmentNew.ViewHolder>() {
    override val title: String
        get() {
        return "全程电子化业务"
    }

    override val clazzs: KClass<MyBussinessListFragmentNew.ViewHolder>
        get() {
        return MyBussinessListFragmentNew.ViewHolder::class
    }

    /**
     * Every position gets the same row layout, so the position argument has no effect.
     */
    override fun getListItemResId(position: Int): Int {
        return R.layout.item_ent_mybussiness
    }

    override fun onItemClick(view: View, position: Int, item: OldBussinessEntity) {
        toast("未知的详情页")
    }

    override fun onBindViewHolder(holder: ViewHolder, itemData: OldBussinessEntity, position: Int) {
        // The record is read from datas by position, not from itemData. String templates turn a
        // null field into the text "null", so missing values show up literally.
        val it = datas[position]
        holder.getTvName().text = "${it.entName}"
        holder.getTvState().text = "${it.operationType}"
        holder.getTvType().text = "${it.state}"
        holder.getTvTime().text = "${it.approveDate}"
    }

    override fun observerCreater(refresh: Boolean): Observable<List<OldBussinessEntity>> {
        // The refresh argument is ignored, so every refresh sends the same request. Reading
        // userId throws if data is missing or not a PeopleEntity.
        return createService(this).getOldBusinessList(data.userId, -1, 1)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each field stays null until the binding class assigns it and becomes null again after
     * unbind. The getters below turn a null field into an exception instead of returning null.
     */
    class ViewHolder(v: View) : BaseListFragment.BaseViewHolder(v) {
        @JvmField
        @BindView(R.id.tv_name)
        var tv_name: TextView? = null
        @JvmField
        @BindView(R.id.tv_state)
        var tv_state: TextView? = null
        @JvmField
        @BindView(R.id.tv_type)
        var tv_type: TextView? = null
        @JvmField
        @BindView(R.id.tv_time)
        var tv_time: TextView? = null

        // Bound views are expected to be set by the view binding before use
        public fun getTvName() = tv_name ?: throw UninitializedPropertyAccessException("lateinit property tv_name has not been initialized")
        public fun getTvState() = tv_state ?: throw UninitializedPropertyAccessException("lateinit property tv_state has not been initialized")
        public fun getTvType() = tv_type ?: throw UninitializedPropertyAccessException("lateinit property tv_type has not been initialized")
        public fun getTvTime() = tv_time ?: throw UninitializedPropertyAccessException("lateinit property tv_time has not been initialized")
    }
}
