/*
 * Collects user feedback. The user picks a type from a fixed list in a dialog and types a message.
 * Saving sends the user id, the type code and the message to the service, then closes the activity
 * on success.
 */
package org.caldador.register.ui.fragment.user

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import butterknife.OnClick

import kotlinx.android.synthetic.main.fragment_user_feedback.*

import org.caldador.register.entry.out.domain.UserBo
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment

class FeedbackFragment : BaseItemFragment<UserBo>() {
    override fun getContentViewId(): Int {
        return R.layout.fragment_user_feedback
    }

    override val title: String
        get() {
        return "意见反馈"
    }

    override fun initData() {
    }

    /**
     * Holds the chosen type as a 1-based string code; it stays null until a dialog item is picked,
     * and saving is blocked while it is null.
     */
    private var feedbackType: String? = null
    /**
     * The order matters because a label's index plus one is the code that gets sent, e.g. "设计不合理"
     * at index 1 gives "2".
     */
    private val feedbackTypes = arrayOf("程序问题，功能无法使用", "设计不合理", "操作不方便","其他")
    @OnClick(R.id.btn_reg)
    fun onSave(v: View) {

        // The checks run in order, type first and then an empty message, so each tap shows at most
        // one toast.
        if (feedbackType == null) {
            toast("请先选择反馈类型")
        } else if (et_input.text.isNullOrEmpty()) {

            toast("反馈意见不能为空")
        } else {
            // The non-null assertion holds because the null case was handled by the first branch.
            createService()
                    .saveFeedback(data.userId, feedbackType!!, et_input.text.toString())
                    .subscribe({
                        toast("反馈成功,感谢您的支持.")
                        activity.finish()
                    })
        }
    }

    @OnClick(R.id.ll_check)
    fun onCheck(v: View) {
        AlertDialog
                .Builder(activity)
                .setCustomTitle(LayoutInflater.from(activity).inflate(R.layout.dialog_title, null, false).apply {
                    (this as TextView).text = "意见类型"
                })
                .setItems(feedbackTypes, { dialog, which ->
                    // The stored type is the 1-based position in the list
                    feedbackType = (which + 1).toString()
                    tv_check.text = feedbackTypes[which]
                    dialog.dismiss()
                })
                .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
