/*
 * Signs a user in: the login button checks that the name and password lines are non-empty, then
 * sends them through the service from createService. On a result it caches the user and opens
 * UserHomeActivity, while the register button opens UserRegistActivity.
 */
package org.caldador.register.ui.activity

import android.view.View
import butterknife.OnClick
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import kotlinx.android.synthetic.main.activity_user_login.*
import org.caldador.register.api.InvestorTypeCache
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.jetbrains.anko.startActivity

class UserLoginActivity : BaseActionActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_user_login
    }

    override fun getTitleText(): String {
        return "内蒙古市场监管登记"
    }

    override fun initData() {

    }

    @OnClick(R.id.btn_login)
    fun onLogin(v: View) {
        if (checkInput()) {
            val all = this.createService()
            all.login(il_name.text, il_pwd.text)
                    .subscribe({
                        // Stored before UserHomeActivity is started, so the user is already cached
                        // when it opens.
                        InvestorTypeCache.currentUser = it
                        startActivity<UserHomeActivity>()
                    })
        }
    }

    private fun checkInput(): Boolean {
        // && short-circuits, so if the name fails its check the password line is not checked.
        return il_name.checkNotEmpty() && il_pwd.checkNotEmpty()
    }

    @OnClick(R.id.btn_regist)
    fun onRegist(v: View) {
        startActivity<UserRegistActivity>()
    }

}
