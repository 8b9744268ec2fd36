/*
 * Shows one old business record: its name, an info block with the state in red, and two action
 * buttons whose visibility depends on the record. Both buttons start NomalShowActivity and pass
 * the target fragment class under "class". The stop action sends the record's gid and typeCo as a
 * Pair with "modle" set to "1", while the upload action sends the whole entity.
 */
package org.caldador.register.ui.fragment.el

import android.view.View
import android.widget.TextView
import com.evnetix.kotlinlib.util.TextViewSpanHelp
import org.caldador.register.entry.responce.old.OldBussinessDetailEntity
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.jetbrains.anko.startActivity

class OldMyBussDetailFragment : BaseItemFragment<OldBussinessDetailEntity>() {
    override val title: String
        get() = "我的业务"
    override fun getContentViewId(): Int {
        return R.layout.fragment_ent_oldmybuss_deatil
    }

    override fun initData() {
        view!!.findViewById<TextView>(R.id.tv_name).text = data.entName
        // A null field falls back to an empty string, so its label is still shown with nothing
        // after it.
        view!!.findViewById<TextView>(R.id.tv_info).text =
            TextViewSpanHelp.getSpan(activity, listOf(TextViewSpanHelp.MyText("业务类型：${data.operationType
                ?: ""}\n" +
                    "名称核准机关：${data.regOrg ?: ""}\n" +
                    "业务状态：", 16),
                TextViewSpanHelp.MyText("${data.state ?: ""}\n", 16, R.color.red),
                TextViewSpanHelp.MyText("审批意见：${data.censorNotion ?: ""}", 16)
            ))
        // Only these two state values reveal the upload button; for any other state its visibility
        // stays as the layout sets it.
        when (data.state) {
            "内容审查通过", "材料审查未通过" -> view!!.findViewById<View>(R.id.btn_uplaod).setVisible(true)
        }
        // This is an exact string match, so a null or differently written canTerminate hides the
        // stop button.
        view!!.findViewById<View>(R.id.btn_stop).setVisible(data.canTerminate == "true")
        view!!.findViewById<View>(R.id.btn_stop).setOnClickListener {
            // gid holds the transaction id that the list screen copied into the entity before
            // opening this screen.
            val pairs = arrayOf("data" to (data.gid to data.typeCo), "modle" to "1")
            val hostActivity = activity
            if (hostActivity != null) {
                val list = ArrayList<Pair<String, Any?>>()
                list.addAll(pairs)
                list.add("class" to BussinessTerminateFragment::class.java)
                hostActivity.startActivity<NomalShowActivity>(*list.toTypedArray())
            }
        }
        view!!.findViewById<View>(R.id.btn_uplaod).setOnClickListener {
            val pairs = arrayOf("data" to data)
            val hostActivity = activity
            if (hostActivity != null) {
                val list = ArrayList<Pair<String, Any?>>()
                list.addAll(pairs)
                list.add("class" to OldUploadListFragment::class.java)
                hostActivity.startActivity<NomalShowActivity>(*list.toTypedArray())
            }
        }
    }
}
