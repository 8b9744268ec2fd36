/*
 * Shows one name-check record. observerCreater fetches the detail, keeps the whole response map in
 * resData and hands its invList to the base list as the person rows. afterDatasGet then fills the
 * header text and decides which action buttons show. nameId and userId are read from the arguments
 * in onAttach, and resData exists only after a detail response has arrived, so the click handlers
 * and afterDatasGet rely on a completed load. The next button opens NomalShowActivity with
 * NameCheckCreatInputFragment for registration or change records. Adjustment records and the
 * change button go through change, which chains service calls before opening
 * NameChangeSelectScopFragment.
 */
package org.caldador.register.ui.fragment.namecheck

import android.app.Activity
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import kotlin.reflect.KClass
import kotlinx.android.synthetic.main.fragment_checkname_detail.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.event.sService
import org.caldador.register.event.setVisible
import org.caldador.register.entry.request.NameCheckBaseData
import org.caldador.register.entry.request.NameCheckSelect
import org.caldador.register.entry.responce.NameCheckChange
import org.caldador.register.entry.responce.fileupload.BaseStateMap
import org.caldador.register.entry.responce.namecheck.NameCheckDetail
import org.caldador.register.entry.responce.namecheck.NameCheckPersonInfo
import org.caldador.register.entry.responce.namecheck.NameCheckQueryInfo
import org.caldador.register.entry.responce.namecheck.NameCheckQueryJobInfo
import org.caldador.register.entry.responce.namecheck.NameCheckQueryPersonInfo
import org.caldador.register.entry.responce.namecheck.ValueCode
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.namecheck.change.NameChangeSelectScopFragment
import org.jetbrains.anko.internals.AnkoInternals
import rx.Observable

class NameCheckDetailFragment : BaseListFragment<String, NameCheckPersonInfo, NameCheckDetailFragment.ViewHolder>() {

    override val clazzs: KClass<ViewHolder> = ViewHolder::class
    override fun getContentViewId(): Int = R.layout.fragment_checkname_detail
    override val title: String get() = "名称详情"

    private lateinit var nameId: String
    private lateinit var userId: String
    /**
     * Assigned only as a side effect inside observerCreater's map, so reading it before the first
     * response arrives throws UninitializedPropertyAccessException.
     */
    private lateinit var resData: NameCheckDetail.NameCheckDetailMap

    override val needEvent: Boolean get() = true

    override fun getListItemResId(viewType: Int): Int = R.layout.item_namecheck_person_info

    /**
     * isFirst is ignored: each call requests the full detail for data again and replaces resData.
     */
    override fun observerCreater(isFirst: Boolean): Observable<List<NameCheckPersonInfo>> =
            sService.getNameBaseDetail(data)
                    .map { f ->
                        f.map.apply { resData = this }.invList
                    }

    override fun onItemClick(view: View, position: Int, item: NameCheckPersonInfo) {

    }

    override fun onStartDataChage(event: Any?) {
        super.onStartDataChage(event)
        // Any data-change event triggers a complete reload of the detail, passing true as for a
        // first load.
        flushWhitProcessDialog(observerCreater(true))
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onAttach(context: Activity) {
        super.onAttach(context)
        nameId = arguments.getString("nameId")
        userId = arguments.getString("userId")
    }

    @OnClick(R.id.iv_back)
    fun onBackClick() {
        activity.onBackPressed()
    }

    @OnClick(R.id.btn_next)
    fun onNextClick() {
        // Only the three listed business types react; any other value makes the click do nothing.
        when (resData.baseInfo.busiTypeCo) {
            "名称变更", "名称登记" -> ValueCode().apply {
                code = resData.baseInfo.transactAuth
            }.let {
                // isCreat is true only for "名称登记"; "名称变更" passes false.
                val baseData = NameCheckBaseData(userId, "名称登记".equals(resData.baseInfo.busiTypeCo))
                NameCheckSelect(true, it, true, true, baseData).apply {
                    transactId = data
                    nameId = this@NameCheckDetailFragment.nameId
                }
            }.let { selectData ->
                val pairs = arrayOf<Pair<String, Any?>>(BaseFragment.dataKey to selectData, "detail" to resData)
                // If the fragment is already detached, activity is null and no screen is started.
                activity?.let {
                    val params = ArrayList<Pair<String, Any?>>()
                    params.addAll(pairs)
                    params.add("class" to NameCheckCreatInputFragment::class.java)
                    AnkoInternals.internalStartActivity(it, NomalShowActivity::class.java, params.toTypedArray())
                }
            }
            "名称调整" -> change(false)
        }
    }

    private fun change(from: Boolean) {
        var queryInfo: NameCheckQueryInfo? = null
        // When requested, the name must pass the change check before its query info is loaded
        (if (from) {
            // First asks jumpCheck whether the change is allowed; only status 0 with map.result
            // true continues to queryForForm, and every other outcome shows a toast and ends the
            // chain empty.
            sService.jumpCheck(nameId, userId)
                    .flatMap {
                        if (it.status == 0) {
                            if (it.map.result) {
                                return@flatMap sService.queryForForm(nameId)
                            } else {
                                // A successful call with a negative result is turned into a
                                // failure, so the toast shows map.reason rather than the call's
                                // own message.
                                it.status = -1
                                it.msg = it.map.reason
                            }
                        }
                        toast(it.msg)
                        Observable.empty<BaseStateMap<NameCheckQueryInfo>>()
                    }
        } else sService.queryForForm(nameId))
                .flatMap { f ->
                    queryInfo = f.map
                    if (f.isOk())
                        sService.getInvInfo(nameId, data)
                    else {
                        toast(f.msg)
                        Observable.empty<BaseStateMap<NameCheckQueryPersonInfo>>()
                    }
                }.subscribe { f ->
                    if (f.isOk()) {
                        // Combines the original transaction data, the form query result, the
                        // detail's invList, the freshly fetched rsInvs and the detail's applyInfo
                        // into one change payload.
                        val pairs = arrayOf<Pair<String, Any?>>(BaseFragment.dataKey to NameCheckChange(data, nameId, userId, queryInfo, resData.invList, f.map.rsInvs, resData.applyInfo as NameCheckQueryJobInfo.NameCheckQueryJob))
                        activity?.let {
                            val params = ArrayList<Pair<String, Any?>>()
                            params.addAll(pairs)
                            params.add("class" to NameChangeSelectScopFragment::class.java)
                            AnkoInternals.internalStartActivity(it, NomalShowActivity::class.java, params.toTypedArray())
                        }
                    } else toast(f.msg)
                }
    }

    @OnClick(R.id.btn_change)
    fun onChangeClick() {
        change(true)
    }

    override fun onBindViewHolder(holder: ViewHolder, itemData: NameCheckPersonInfo, position: Int) = holder.run {
        tv_name.text = itemData.inv
        tv_type.text = itemData.invType
        // Business-licence fields win when blicType is non-blank; nulls print as empty, so
        // blicType "A" with a null blicNo shows "A:".
        if (itemData.blicType.isNullOrBlank()) {
            tv_num.text = "${itemData.cerType ?: ""}:${itemData.cerNo ?: ""}"
        } else {
            tv_num.text = "${itemData.blicType ?: ""}:${itemData.blicNo ?: ""}"
        }

    }

    override fun afterDatasGet() {
        super.afterDatasGet()
        resData.apply {
            tv_base_title.text = baseInfo.entName
            // Unsubmitted adjustments omit the jurisdiction line; the pre-check number line
            // appears only when notNo is non-empty in both branches.
            if (baseInfo.nameStateCo == "未提交" && resData.baseInfo.busiTypeCo == "名称调整") {
                tv_info.text = "业务类型:${baseInfo.busiTypeCo}\n业务状态:${baseInfo.nameStateCo}\n${if (baseInfo.notNo.isNullOrEmpty()) "" else "名称预查文号:" + baseInfo.notNo + "\n"}"
            } else {
                tv_info.text = "业务类型:${baseInfo.busiTypeCo}\n业务状态:${baseInfo.nameStateCo}\n${if (baseInfo.notNo.isNullOrEmpty()) "" else "名称预查文号:" + baseInfo.notNo + "\n"}名称所属登记管辖:${entInfo.preRegOrg ?: ""}"
            }
        }

        // The change button appears only for passed pre-checks and only while ApiConfig.debug is
        // true.
        val nameCheckShow = resData.baseInfo.nameStateCo == "预查通过" && ApiConfig.debug

        // Next is offered only for unsubmitted records of the three types that onNextClick
        // handles.
        val supportShow = resData.baseInfo.nameStateCo == "未提交" && (resData.baseInfo.busiTypeCo == "名称登记" || resData.baseInfo.busiTypeCo == "名称变更" || resData.baseInfo.busiTypeCo == "名称调整")

        btn_next.setVisible(supportShow)

        btn_change.setVisible(nameCheckShow)

    }


    /**
     * Holds the three text views of one person row, each bound by its view id and filled in
     * onBindViewHolder.
     */
    class ViewHolder(itemView: View) : BaseListFragment.BaseViewHolder(itemView) {
        @BindView(R.id.tv_name)
        lateinit var tv_name: TextView

        @BindView(R.id.tv_type)
        lateinit var tv_type: TextView

        @BindView(R.id.tv_num)
        lateinit var tv_num: TextView
    }
}
