/*
 * Login screen for the upload flow. It prefills test input in debug builds and restores remembered
 * ID and password values. On a tap that passes validation it calls personLogin, saves the inputs
 * and opens NomalShowActivity with the login result and AppFragment's class.
 */
package org.caldador.register.ui.fragment.fileuoload

import android.view.View
import butterknife.OnClick
import kotlinx.android.synthetic.main.fragment_login.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.allEl.AppFragment
import org.caldador.register.uitls.InputLineValidator
import org.caldador.register.uitls.RememberInfoBinder
import org.jetbrains.anko.startActivity

class UploadLoginFragment : BaseFragment() {
    override val title: String
        get() = "内蒙古市场监管登记"

    override fun getContentViewId(): Int
        = R.layout.fragment_login

    override fun initData() {
        // debug builds start with test credentials filled in
        if (ApiConfig.debug) {

            il_idcard.setText("000000000000000000")
            il_pwd.setText("password")
        }

        // Runs after the debug prefill, so any remembered values it writes replace the test ones.
        // The key string has to match the one used in onLogin.
        RememberInfoBinder.restoreInputs(cb_rember,"UploadLoginFragment",
                il_idcard,
                il_pwd)

    }

    @OnClick(R.id.tv_login)
    fun onLogin(v :View){
        // No request is sent unless every field passes validation.
        if(InputLineValidator.validateAll(il_idcard,
                        il_pwd)) {
            createService().personLogin(il_idcard.text,
                    il_pwd.text).subscribe {
                // The inputs are saved only after the login call emits a result.
                RememberInfoBinder.saveInputs(cb_rember,"UploadLoginFragment",
                        il_idcard,
                        il_pwd)
                // The result is passed under "data" and AppFragment's class under "class".
                activity?.startActivity<NomalShowActivity>("data" to it, "class" to AppFragment::class.java)
            }
        }
    }
}
