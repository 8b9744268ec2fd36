/*
 * Login screen that switches between a company login fragment and a person login fragment through
 * a radio group. Each fragment receives the boolean "data" extra taken from the launching intent.
 */
package org.caldador.register.ui.activity

import android.widget.RadioButton
import android.widget.RadioGroup
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import org.caldador.register.nmg.R
import org.caldador.register.ui.fragment.announcement.AnCompanyLoginFragment
import org.caldador.register.ui.fragment.announcement.AnPersonLoginFragment

class AnnouncementLoginHomeActivity : BaseActionActivity() {
    override fun getContentLayoutId() = R.layout.activity_idauth
    override fun getTitleText() = ""

    override fun initData() {
        // A missing extra reads as false, and that leaves the default button labels in place.
        val data = intent.getBooleanExtra("data", false)
        if (data) {
            findViewById<RadioButton>(R.id.rb_user).text = "个体工商户公告服务登录"
            findViewById<RadioButton>(R.id.rb_company).text = "个体工商户公告服务登录"
        }
        findViewById<RadioGroup>(R.id.rg_page).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb_company -> {
                    titleView.text = "个体工商户公告服务登录"
                    replaceFragment(AnCompanyLoginFragment(), "data" to data)
                }
                R.id.rb_user -> {
                    replaceFragment(AnPersonLoginFragment(), "data" to data)
                    titleView.text = "个体工商户公告服务登录"
                }
            }
        }
        // Checking the button from code fires the listener set above, so the person fragment loads
        // first; without this, no fragment would be shown at start.
        findViewById<RadioGroup>(R.id.rg_page).check(R.id.rb_user)
    }
}
