/*
 * Shows the name-check entries of the user whose id is held in `data`, loading them with
 * getSelfNameList and mapping the response to its list. Each row shows name, state and application
 * time, then either a delete action (unsubmitted rows) or expiry text. selectPostion tracks the
 * single checked row, and deleting that row resets it. The four buttons and row clicks all open
 * NomalShowActivity, passing the fragment class to host under "class" and the payload under
 * dataKey.
 */
package org.caldador.register.ui.fragment.namecheck

import android.app.AlertDialog
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.evnetix.kotlinlib.util.TextViewSpanHelp
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.request.NameCheckBaseData
import org.caldador.register.entry.responce.namecheck.NameCheckItem
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.internals.AnkoInternals
import rx.Observable
import kotlin.reflect.KClass

class NameCheckListFragment : BaseListFragment<String,NameCheckItem,NameCheckListFragment.ViewHolder>() {
    /**
     * Index of the row drawn as checked. Each bind compares its position to this value, so a
     * change only shows once the affected rows are rebound.
     */
    @Volatile var selectPostion :Int = 0
    override val title: String
        get() = "名称自主预查"

    override fun getContentViewId(): Int
        = R.layout.fragment_checkname_list

    override fun getListItemResId(viewType: Int): Int {
        return R.layout.item_namecheck_main_nomal
    }

    override val clazzs: KClass<ViewHolder> = ViewHolder::class

    override fun initCustomData() {
        super.initCustomData()
    }

    @OnClick(R.id.btn_creat, R.id.btn_modify, R.id.btn_change, R.id.btn_del)
    fun onClick(v : View){
        when(v.id){
            R.id.btn_creat, R.id.btn_modify -> {
                // Create and modify share one path: isCreat picks the flag key and goes into
                // NameCheckBaseData. For user id "42" creating, the key read is "42_true".
                val isCreat = v.id == R.id.btn_creat
                // In debug, or while that flag is absent or false, the guide fragment opens.
                // Otherwise the select fragment opens.
                if (ApiConfig.debug || !defaultSharedPreferences.getBoolean("${data}_$isCreat", false)){
                    activity?.let {
                        AnkoInternals.internalStartActivity(it, NomalShowActivity::class.java,
                                arrayOf<Pair<String, Any?>>(dataKey to NameCheckBaseData(data, isCreat), "class" to NameCheckCreatGuidFragment2::class.java))
                    }
                }else{
                    activity?.let {
                        AnkoInternals.internalStartActivity(it, NomalShowActivity::class.java,
                                arrayOf<Pair<String, Any?>>(dataKey to NameCheckBaseData(data, isCreat), "class" to NameCheckCreatSelectFragment::class.java))
                    }
                }

            }
            // Change and delete open the same NameAuthCheckFragment with the user id. Only
            // NEXT_STEP differs: 1 here, 2 for btn_del.
            R.id.btn_change -> {
                activity?.let {
                    AnkoInternals.internalStartActivity(it, NomalShowActivity::class.java,
                            arrayOf<Pair<String, Any?>>(dataKey to data, "NEXT_STEP" to 1, "class" to NameAuthCheckFragment::class.java))
                }
            }
            R.id.btn_del -> {
                activity?.let {
                    AnkoInternals.internalStartActivity(it, NomalShowActivity::class.java,
                            arrayOf<Pair<String, Any?>>(dataKey to data, "NEXT_STEP" to 2, "class" to NameAuthCheckFragment::class.java))
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, itemData: NameCheckItem, position: Int) {
        holder.tv_name.text = itemData.entName
        holder.tv_state.text = itemData.nameStateText
        holder.tv_ap_time.text = "申请时间：" + itemData.appDate
        // Only rows in the "未提交" state reuse the expiry view as a red delete action. Every other
        // state shows expiry text there.
        if (itemData.nameStateText == "未提交"){
            holder.tv_ex_time.text = "删除"
            holder.tv_ex_time.setTextColor(activity.resources.getColor(R.color.myRed))
            // The listener captures this bind's itemData, so the dialog deletes the entry that was
            // bound when the row was tapped.
            holder.tv_ex_time.setOnClickListener {
                AlertDialog.Builder(activity)
                        .setTitle("确认操作")
                        .setMessage("删除后无法恢复，确认删除？")
                        .setPositiveButton("确定") { dialog, which ->
                            val orderId = itemData.transactId
                            // The entry is deleted on the server by its transactId.
                            createService().deleteWkName(orderId)
                                    .subscribe {
                                        // The row is removed only after the server call emits, so
                                        // nothing changes locally if the call fails. Its index is
                                        // looked up now, as rows above it may have been removed
                                        // since it was bound.
                                        val index = datas.indexOf(itemData)
                                        datas.removeAt(index)
                                        adapter.notifyItemRemoved(index)
                                        // Deleting the checked row moves the check to row 0, and
                                        // row 0 is rebound so its radio button turns on. For
                                        // example, removing checked row 2 sets selectPostion to 0.
                                        if (selectPostion == index){
                                            selectPostion = 0
                                            adapter.notifyItemChanged(selectPostion)
                                        }
                                        toast("删除成功")
                                    }
                        }
                        .setNegativeButton("取消",null)
                        .show()

            }
        }else{
            holder.tv_ex_time.text = itemData.nmExpire
            holder.tv_ex_time.setTextColor(activity.resources.getColor(R.color.textGrey))
            // "还有N天到期": the day count is highlighted when 30 or fewer days remain
            if(itemData.nmExpire?.startsWith("还有") == true){
                // Parses the day count between the prefix and suffix. "还有12天到期" gives 12 and gets
                // a red count. "还有45天到期" gives 45 and keeps the plain grey text set above.
                val day = itemData.nmExpire.removePrefix("还有").removeSuffix("天到期").toInt()
                if ( day <= 30){
                    holder.tv_ex_time.text = TextViewSpanHelp.getSpan(activity, listOf(
                            TextViewSpanHelp.MyText("还有", 14),
                            TextViewSpanHelp.MyText(day.toString(), 14, R.color.myRed),
                            TextViewSpanHelp.MyText("天到期", 14)
                    ))
                }
            }
            // Recycled holders may still carry the delete listener from an unsubmitted row, so it
            // is cleared for every other state.
            holder.tv_ex_time.setOnClickListener(null)

        }
        // The radio button and the row's selected state follow the same comparison, so they always
        // agree for a bound row.
        holder.rb_check.isChecked = position == selectPostion
        holder.itemView.isSelected = position == selectPostion  && true

    }

    override fun onItemClick(view: View, position: Int, item: NameCheckItem) {

        // A detail view needs the user id, transactId and nameId. If any is null, a toast appears
        // and nothing opens.
        if (data == null || item.transactId == null || item.nameId == null) {
            toast("必要数据不足，请联系后台管理员")
            return
        }
        activity?.let {
            // The detail fragment receives transactId under dataKey and the user id under
            // "userId", not under dataKey as the buttons send it.
            AnkoInternals.internalStartActivity(it, NomalShowActivity::class.java,
                    arrayOf<Pair<String, Any?>>(dataKey to item.transactId, "nameId" to item.nameId, "userId" to data, "class" to NameCheckDetailFragment::class.java))
        }
    }

    /**
     * Each load requests the list for the user id in `data` and emits only the response's list
     * field.
     */
    override fun observerCreater(refresh: Boolean): Observable<List<NameCheckItem>> {
        return createService().getSelfNameList(data).map { it.list }
    }


    /**
     * Holds the row views named by the item layout's ids through ButterKnife. They are lateinit,
     * so reading one before binding throws.
     */
    class ViewHolder(view : View) : BaseListFragment.BaseViewHolder(view) {
        @BindView(R.id.tv_name)
        lateinit var tv_name : TextView

        @BindView(R.id.tv_state)
        lateinit var tv_state : TextView

        @BindView(R.id.tv_ap_time)
        lateinit var tv_ap_time : TextView

        @BindView(R.id.tv_ex_time)
        lateinit var tv_ex_time : TextView

        @BindView(R.id.rb_check)
        lateinit var rb_check : RadioButton

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
