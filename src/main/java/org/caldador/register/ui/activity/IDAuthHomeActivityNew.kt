/*
 * Shows two buttons that open NomalShowActivity with either the person or the company login
 * fragment. Both always pass false as "data", the same value HomeActivity's btn_assert passes to
 * IDAuthHomeActivity, under the fixed title returned by getTitleText.
 */
package org.caldador.register.ui.activity

import cn.csrc.techsupport.ui.activity.BaseActionActivity
import kotlinx.android.synthetic.main.activity_idauth_new.*
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.idauth.CompanyLoginFragment
import org.caldador.register.ui.fragment.idauth.PersonLoginFragment
import org.jetbrains.anko.startActivity

class IDAuthHomeActivityNew : BaseActionActivity() {
    override fun getTitleText(): String {
        return "身份确认"
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_idauth_new
    }

    override fun initData() {
        btn_person.setOnClickListener {
            startActivity<NomalShowActivity>("data" to false,"class" to PersonLoginFragment::class.java)
        }
        btn_company.setOnClickListener {
            startActivity<NomalShowActivity>("data" to false,"class" to CompanyLoginFragment::class.java)
        }
    }
}
