/*
 * Logs a user in for name checking. Both input lines must pass InputLineValidator before login is
 * called with their text. On success, the returned userId becomes the dataKey value that
 * NameCheckListFragment reads as `data`, hosted in SingleTaskShowActivity. Registration opens
 * OldRigestFragment in NomalShowActivity instead.
 */
package org.caldador.register.ui.fragment.namecheck

import android.view.View
import butterknife.OnClick
import kotlinx.android.synthetic.main.fragment_old_login.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.fragment.idauth.OldRigestFragment
import org.caldador.register.uitls.InputLineValidator
import org.jetbrains.anko.internals.AnkoInternals

class NameCheckLoginFragment : BaseFragment() {
    override val title: String
        get() = "名称自主预查"

    override fun getContentViewId(): Int
        = R.layout.fragment_old_login

    override fun initData() {
        // In debug builds the fields are filled and the button clicked from code. The automatic
        // login therefore runs through onLogin and its validation like a manual tap.
        if (ApiConfig.debug) {
            il_username.setText("test_user")
            il_pwd.setText("PASSWORD_PLACEHOLDER")
            btn_login.performClick()
        }
    }

    @OnClick(R.id.btn_login)
    fun onLogin(v: View) {
        // Login is attempted only when validateAll accepts both lines.
        if (InputLineValidator.validateAll(il_username,il_pwd)) {

            this@NameCheckLoginFragment
                    .createService()
                    .login(il_username.text,il_pwd.text)
                    .subscribe { entity ->
                        activity?.let {
                            // Navigation waits for the login result and is skipped if the fragment
                            // is no longer attached.
                            AnkoInternals.internalStartActivity(it, SingleTaskShowActivity::class.java,
                                    arrayOf<Pair<String, Any?>>(dataKey to entity.userId, "class" to NameCheckListFragment::class.java))
                        }
                    }
        }
    }

    @OnClick(R.id.btn_regist)
    fun  onRegist(v : View){
        activity?.let {
            AnkoInternals.internalStartActivity(it, NomalShowActivity::class.java,
                    arrayOf<Pair<String, Any?>>("class" to OldRigestFragment::class.java))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
