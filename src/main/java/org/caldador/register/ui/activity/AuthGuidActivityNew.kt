/*
 * Offers a menu of verification routes for the identity. The ID card route opens AuthActivity and
 * stays on the back stack. The bank card route opens NomalShowActivity with BankInfoFragment, and
 * the third route only shows a message. The back-confirm flag starts false and is kept by the
 * overrides.
 */
package org.caldador.register.ui.activity

import cn.csrc.techsupport.ui.activity.BaseActionActivity

import kotlinx.android.synthetic.main.activity_auth_guid_new.*

import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.idauth.BankInfoFragment
import org.jetbrains.anko.startActivity

class AuthGuidActivityNew : BaseActionActivity() {
    lateinit var identity: IdentityBo
    private var needBackConfirm = false

    override fun getContentLayoutId(): Int = R.layout.activity_auth_guid_new
    override fun getTitleText(): String = ""
    override fun setBackConfirm(backConfirm: Boolean) {
        needBackConfirm = backConfirm
    }

    override fun isBackConfirm() = needBackConfirm
    override fun initData() {
        identity = intent.getSerializableExtra("data") as IdentityBo
        titleView.setText(if (identity.isCompany) "法人股东身份确认" else "个人身份确认")

        tv_idcard.setOnClickListener {
            // This activity is not finished, so returning from AuthActivity lands back on this
            // menu.
            startActivity<AuthActivity>("data" to identity)
        }

        tv_bankcard.setOnClickListener {
            // NomalShowActivity shows the fragment class passed under "class"
            val params = arrayOf("data" to identity)
            // A mutable list is used so the "class" pair can be appended to the fixed array, and
            // it is spread back into the vararg call.
            val list = ArrayList<Pair<String, Any?>>()
            list.addAll(params)
            list.add("class" to BankInfoFragment::class.java)
            startActivity<NomalShowActivity>(*list.toTypedArray())
        }

        tv_alpay.setOnClickListener {
            // This option never navigates and only shows instructions.
            showMessage("暂不支持直接跳转，请打开支付宝APP，依次点击[城市服务]——[北京工商]——[实名登记")
        }
    }
}
