/*
 * Shows the item's name, type and submit time, takes a reason from one input line and, once the
 * reason validates, sends the return request. The item comes from the intent extra under
 * BaseActivity.dataKey and must be a ConfimItem, or the cast in initData throws. After the request
 * returns, a message is shown, and its callback opens the next screen.
 */
package org.caldador.register.ui.activity.confim

import android.widget.TextView
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.Single1Activity
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.fragment.el.ConfimListFragment
import org.caldador.register.ui.fragment.web.WebConfimFragment
import org.caldador.register.ui.view.NomalInputLine
import org.caldador.register.uitls.InputLineValidator
import org.jetbrains.anko.startActivity

/**
 * Sends a business back to its applicant with a reason, as the person or the company that was
 * asked to confirm it.
 */
class ConfimRefuseActivity : BaseActionActivity() {

    private lateinit var item: ConfimItem

    override fun getContentLayoutId(): Int = R.layout.activity_confim_refuse

    override fun getTitleText(): String = "退回申请人"

    override fun initData() {
        item = intent.getSerializableExtra(BaseActivity.dataKey) as ConfimItem
        findViewById<TextView>(R.id.tv_name).text = item.entName
        findViewById<TextView>(R.id.tv_info).text = "业务类型:" + item.operationType + "  提交时间:" + item.submitDate
        val reason = findViewById<NomalInputLine>(R.id.il_reason)
        findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            if (InputLineValidator.validateAll(reason)) {
                val identity = item.idData
                // isCompany picks which endpoint is called. Both endpoints take the same
                // certificate type, certificate number, business gid and reason text.
                val back = if (identity.isCompany)
                    createService().cpBackToAppUser(identity.cerType, identity.cerNo, item.gid, reason.text)
                else
                    createService().personBackToAppUser(identity.cerType, identity.cerNo, item.gid, reason.text)
                // The message appears only after the request emits, so nothing navigates away
                // before then.
                back.subscribe {
                    showMessage("已退回申请人") {
                        // isFromWeb leads to the web confirmation page. Otherwise the confirmation
                        // list opens for the same identity.
                        if (item.isFromWeb)
                            startActivity<Single1Activity>("class" to WebConfimFragment::class.java)
                        else
                            startActivity<SingleTaskShowActivity>(BaseActivity.dataKey to identity, "class" to ConfimListFragment::class.java)
                    }
                }
            }
        }
    }
}
