/*
 * Shows the person and legal-entity shareholder login fragments behind a two-option radio group,
 * swapping fragment and title whenever the selection changes. The boolean "data" extra chooses
 * business-confirmation wording when true and identity-confirmation wording otherwise, and is
 * forwarded to both fragments.
 */
package org.caldador.register.ui.activity

import android.widget.RadioGroup
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import kotlinx.android.synthetic.main.activity_idauth.*
import org.caldador.register.nmg.R
import org.caldador.register.ui.fragment.idauth.CompanyLoginFragment
import org.caldador.register.ui.fragment.idauth.PersonLoginFragment

class IDAuthHomeActivity : BaseActionActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_idauth
    }

    override fun initData() {
        // A missing extra counts as false, which gives identity-confirmation mode.
        val isComfirm = intent.getBooleanExtra("data",false)
        if(isComfirm) {
            rb_user.text = "个人"
            rb_company.text = "法人股东"
        }
        rg_page.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.rb_user -> {
                    //处理用户
                    replaceFragment(PersonLoginFragment(), "data" to isComfirm)
                    titleView.text = if(isComfirm) "业务确认(个人)" else "身份确认(个人)"
                }
                R.id.rb_company -> {
                    //处理法人
                    titleView.text = if(isComfirm) "业务确认(法人股东)" else "身份确认(法人股东)"
                    replaceFragment(CompanyLoginFragment(), "data" to isComfirm)
                }
                else -> {

                }
            }
        })
        // Checking after the listener is registered lets the listener load the person fragment on
        // start.
        rg_page.check(R.id.rb_user)
    }

    override fun getTitleText(): String {
        return ""
    }
}
