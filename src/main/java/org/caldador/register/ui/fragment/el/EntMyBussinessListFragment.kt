/*
 * Lists business records and opens a detail screen for the tapped one. The base list class loads
 * rows through observerCreater, which calls sService.getMyBusinessList with gid, entName and modle
 * from the fragment's data map, and binds each MyBussinessItem into a ViewHolder whose TextViews
 * ButterKnife injects. onAttach copies modle, so it must run before initCustomData and onItemClick
 * read it. A click fetches the item's detail, and for returned records the refusal note before it.
 * It then starts NomalShowActivity hosting EntMyBussDetailFragment with the detail, modle and an
 * upload flag.
 */
package org.caldador.register.ui.fragment.el

import android.app.Activity
import android.view.View
import android.widget.TextView
import butterknife.BindView
import com.evnetix.kotlinlib.util.TextViewSpanHelp
import kotlin.reflect.KClass
import kotlinx.android.synthetic.main.fragment_mybussiness_list.*
import org.caldador.register.entry.responce.MyBussinessItem
import org.caldador.register.event.sService
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.Observable

class EntMyBussinessListFragment : BaseListFragment<Map<String, String>, MyBussinessItem, EntMyBussinessListFragment.ViewHolder>() {
    override val title: String
        get() = "我的业务"

    class ViewHolder(v: View) : BaseViewHolder(v) {
        @BindView(R.id.tv_name)
        lateinit var tv_name: TextView
        @BindView(R.id.tv_state)
        lateinit var tv_state: TextView
        @BindView(R.id.tv_type)
        lateinit var tv_type: TextView
        @BindView(R.id.tv_time)
        lateinit var tv_time: TextView
    }

    override val clazzs: KClass<ViewHolder>
        get() = ViewHolder::class

    override fun getContentViewId(): Int
        = R.layout.fragment_mybussiness_list

    private lateinit var modle: String

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The !! throws if the data map has no "modle" entry.
        modle = data.get("modle")!!
    }

    override fun initCustomData() {
        super.initCustomData()
        // Only modle "2" shows the hint, which tells the user that unsubmitted and returned
        // records can be opened to upload files.
        if (modle == "2") {
            tv_info.setVisible()
            tv_info.text = TextViewSpanHelp.getSpan(activity, listOf(
                    TextViewSpanHelp.MyText("温馨提示：未提交和退回修改的业务可以点击业务记录进入详情页，进行", 14),
                    TextViewSpanHelp.MyText("文件上传", 14, Int.MAX_VALUE, false, true)))
        }
    }

    override fun getListItemResId(i: Int): Int {
        return R.layout.item_ent_mybussiness
    }

    override fun onItemClick(view: View, i: Int, item: MyBussinessItem) {
        // needUpload holds only for modle "2" with state "退回修改" or "未提交". For example, modle "2"
        // with "未提交" gives true, while modle "1" gives false whatever the state.
        var needUpload = modle == "2"
        needUpload = needUpload && (item.state == "退回修改" || item.state == "未提交")
        if (item.state == "退回修改") {
            var censorNotion: String? = null
            // Returned records chain two requests. flatMap waits for the refusal detail and stores
            // its processNotion in censorNotion, then requests the business detail, so the note is
            // set before the subscriber reads it.
            sService.queryBackDetail(item.gid)
                    .flatMap { confimRefuseDetail ->
                        censorNotion = confimRefuseDetail.processNotion
                        sService.getMyBusinessDetail(item.gid, modle) }
                    .subscribe {
                        it.gid = item.gid
                        // A null note becomes "未知", so the detail screen gets text on this path.
                        it.censorNotion = censorNotion ?: "未知"
                        val params = arrayOf(BaseFragment.dataKey to it, "modle" to modle, "needUpload" to needUpload)
                        // The response can arrive after the fragment has left its activity; then
                        // activity is null and no screen is opened.
                        val act = activity
                        if (act != null) {
                            // shows EntMyBussDetailFragment inside NomalShowActivity
                            val list = ArrayList<Pair<String, Any?>>()
                            list.addAll(params)
                            list.add("class" to EntMyBussDetailFragment::class.java)
                            AnkoInternals.internalStartActivity(act, NomalShowActivity::class.java, list.toTypedArray())
                        }
                    }
        } else
            sService.getMyBusinessDetail(item.gid, modle)
                    .subscribe {
                        it.gid = item.gid
                        val params = arrayOf(BaseFragment.dataKey to it, "modle" to modle, "needUpload" to needUpload)
                        val act = activity
                        if (act != null) {
                            // shows EntMyBussDetailFragment inside NomalShowActivity
                            val list = ArrayList<Pair<String, Any?>>()
                            list.addAll(params)
                            list.add("class" to EntMyBussDetailFragment::class.java)
                            AnkoInternals.internalStartActivity(act, NomalShowActivity::class.java, list.toTypedArray())
                        }
                    }
    }

    override fun onBindViewHolder(holder: ViewHolder, itemData: MyBussinessItem, pos: Int) {
        // Values come from datas at pos rather than itemData. tv_state gets operationType and
        // tv_type gets state, and a null state or approveDate shows as empty text.
        datas[pos].let {

            holder.tv_name.text = "${it.entName}"
            holder.tv_state.text = "${it.operationType}"
            holder.tv_type.text = "${it.state ?: ""}"
            holder.tv_time.text = "${it.approveDate ?: ""}"
        }
    }


    override fun observerCreater(isLoadMore: Boolean): Observable<List<MyBussinessItem>> {
        // isLoadMore is not used, so every load sends the same arguments, page 1 with -1.
        return sService.getMyBusinessList(data["gid"], data["entName"], 1, -1, data["modle"])
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
