/*
 * Shows the business progress query page. When the page sends a selected item as JSON,
 * handleOprate1 fetches the item's full detail and opens it in NomalShowActivity with
 * EntMyBussDetailFragment. Items in the 退回修改 state first fetch their return details so the
 * processNotion can be shown as the censor notion. Parse errors are shown as a toast.
 */
package org.caldador.register.ui.fragment.web

import com.google.gson.Gson
import org.caldador.register.entry.responce.MyBussinessItem
import org.caldador.register.event.createService
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseWebFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.el.EntMyBussDetailFragment
import org.jetbrains.anko.startActivity

/**
 * 业务查询
 */
class WebBussinessQueryFragment : BaseWebFragment() {
    /**
     * Sent as the detail query mode and passed on under "modle"; upload is allowed only when it is
     * "2".
     */
    private val mode: String = "2"
    override fun getBaseUrl(): String = "http://portal.example:27001/ect/mobile/BusinessLogin"

    override val title: String
        get() {
        return "进度查询"
    }

    override fun onResultReceived(info: String) {
    }

    override fun handleOprate1(json: String) {
        super.handleOprate1(json)
        try {
            val it1 = Gson().fromJson(json, MyBussinessItem::class.java)
            it1.isFromWeb = true
            var needUpload = if (mode == "2") true else false
            // Upload is offered only in mode 2 and only for items that are 退回修改 or 未提交; an item in
            // any other state gets false.
            needUpload = if (needUpload && (it1.state == "退回修改" || it1.state == "未提交")) {
                true
            } else {
                false
            }
            if (it1.state == "退回修改") {
                var processNotion: String? = null
                createService().queryBackDetail(it1.gid).flatMap {
                    // Held in a local so the chained detail result can carry it; it falls back to
                    // 未知 when null.
                    processNotion = it.processNotion;
                    createService().getMyBusinessDetail(it1.gid, mode)
                }.subscribe {
                    it.gid = it1.gid
                    it.censorNotion = processNotion ?: "未知"
                    it.isFromWeb = true
                    activity?.startActivity<NomalShowActivity>(BaseFragment.dataKey to it, "modle" to mode, "needUpload" to needUpload, "class" to EntMyBussDetailFragment::class.java)
                }
            } else {
                createService().getMyBusinessDetail(it1.gid, mode).subscribe {
                    it.gid = it1.gid
                    it.isFromWeb = true
                    activity?.startActivity<NomalShowActivity>(BaseFragment.dataKey to it, "modle" to mode, "needUpload" to needUpload, "class" to EntMyBussDetailFragment::class.java)
                }
            }
        } catch (ex: Exception) {
            toast2(ex.message ?: "参数异常")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
