/*
 * Shows the progress detail of one business item held in data and offers buttons to terminate it
 * or upload files for it. onAttach reads the needUpload argument before the view exists, and
 * initData later uses it to show or hide the upload button. The upload button asks the server
 * through checkCanUpload, then opens either the upload list or the upload info page.
 */
package org.caldador.register.ui.fragment.el

import android.app.Activity
import com.evnetix.kotlinlib.util.TextViewSpanHelp
import kotlinx.android.synthetic.main.fragment_ent_mybuss_deatil.*
import org.caldador.register.entry.responce.MyBussinessDetail
import org.caldador.register.event.createService
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.fileuoload.FileUploadInfoFragment
import org.jetbrains.anko.startActivity

class EntMyBussDetailFragment : BaseItemFragment<MyBussinessDetail>() {
    override fun getContentViewId(): Int
        = R.layout.fragment_ent_mybuss_deatil
    override val title: String
        get() = "办理进度详情"
    private var uploadEnabled:Boolean=false
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // If needUpload is absent, getBoolean returns false and the upload button stays hidden.
        uploadEnabled=arguments.getBoolean("needUpload")
    }
    override fun initData() {
        tv_name.text = data.entName
        // Only "核准" produces green, while every other state, including null, produces red.
        val color = when (data.state) {
            "核准" -> R.color.green
            "退回修改" -> R.color.red
            else -> R.color.red
        }
        // Null fields print as empty text. The colour is applied only to the state and the review
        // opinion.
        tv_info.text = TextViewSpanHelp.getSpan(activity, listOf(
                TextViewSpanHelp.MyText("业务类型：${data.operationType ?: ""}\n核准机关：${data.regOrg ?: ""}\n业务状态：", 16),
                TextViewSpanHelp.MyText("${data.state ?: ""}\n", 16, color),
                TextViewSpanHelp.MyText("审批意见：", 16),
                TextViewSpanHelp.MyText("${data.censorNotion ?: ""}", 16, color)
        ))
        // This is a string comparison, so null or any value other than "true" hides the button.
        btn_stop.setVisible(data.canTerminate=="true")
        btn_stop.setOnClickListener {
            // data is sent as a (gid, operationType) pair, and the "modle" argument is forwarded
            // unchanged.
            activity?.let { it.startActivity<NomalShowActivity>("data" to (data.gid to data.operationType), "modle" to arguments.getString("modle"), "isWeb" to data.isFromWeb, "class" to BussinessTerminateFragment::class.java) }
        }
        btn_upload.setVisible(uploadEnabled)
        btn_upload.setOnClickListener {
            // 获取上传状态，根据结果进入上传列表或上传信息页
            createService(this@EntMyBussDetailFragment).checkCanUpload(data.gid).subscribe { state ->
                if(state.isOk()){
                    // When upload is allowed, only the gid is passed. Otherwise the whole state
                    // object is passed so the info page can show it.
                    activity?.let { it.startActivity<NomalShowActivity>(BaseFragment.dataKey to data.gid, "isWeb" to data.isFromWeb, "class" to FileUploadListFragment::class.java) }
                }else{
                    activity?.let { it.startActivity<NomalShowActivity>("data" to state, "isWeb" to data.isFromWeb, "class" to FileUploadInfoFragment::class.java) }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
