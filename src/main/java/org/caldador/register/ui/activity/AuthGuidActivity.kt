/*
 * Serves as an intro screen for identity confirmation. It picks the title and intro text by the
 * company flag and shows the company step description when needed. Confirming opens AuthActivity
 * with the same identity. Its own back-confirm flag starts true and is read and written through
 * the overrides below.
 */
package org.caldador.register.ui.activity

import android.view.View

import cn.csrc.techsupport.ui.activity.BaseActionActivity

import kotlinx.android.synthetic.main.activity_auth_guid.*

import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.nmg.R
import org.jetbrains.anko.startActivity

class AuthGuidActivity : BaseActionActivity() {
    lateinit var identity: IdentityBo
    private var needBackConfirm = true

    override fun getContentLayoutId(): Int = R.layout.activity_auth_guid
    override fun getTitleText(): String = ""
    override fun setBackConfirm(backConfirm: Boolean) {
        needBackConfirm = backConfirm
    }

    override fun isBackConfirm() = needBackConfirm
    override fun initData() {
        identity = intent.getSerializableExtra("data") as IdentityBo
        titleView.setText(if (identity.isCompany) "法人股东身份确认" else "个人身份确认")

        val enterprise = if (identity.isCompany) "法人股东" else "个人"
        tv_info.setText("${enterprise}身份确认步骤如下:")

        // Personal identities keep the layout's default visibility for both step texts.
        if(identity.isCompany){
            tv_for_person.visibility = View.GONE
            tv_for_en.visibility = View.VISIBLE
        }

        btn_confirm.setOnClickListener {
            startActivity<AuthActivity>("data" to identity)
            // Finishing here means backing out of AuthActivity skips this intro.
            finish()
        }
    }
}
