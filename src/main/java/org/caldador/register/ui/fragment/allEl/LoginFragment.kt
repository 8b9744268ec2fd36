/*
 * Logs a person in. initData restores remembered inputs; in debug mode it first fills the fields
 * and triggers login at once. onLogin validates both inputs and calls personLogin. On each result
 * it saves the inputs and opens NomalShowActivity hosting AppFragment with that result.
 */
package org.caldador.register.ui.fragment.allEl

import android.view.View

import butterknife.OnClick

import kotlinx.android.synthetic.main.fragment_login.*

import org.caldador.register.api.ApiConfig
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.uitls.InputLineValidator
import org.caldador.register.uitls.RememberInfoBinder
import org.jetbrains.anko.startActivity

class LoginFragment : BaseFragment() {
    override val title: String
        get() = getString(R.string.all_ei)
    override fun getContentViewId(): Int = R.layout.fragment_login
    override fun initData() {
        // Debug builds press the login button here, before restoreInputs runs, so the click uses
        // the preset values.
        if (ApiConfig.debug) {
            il_idcard.setText("000000000000000000")
            il_pwd.setText("<password>")
            btn_login.performClick()
        }
        // Uses the same key and fields as saveInputs in onLogin; the two calls must stay in step
        // so that what was saved is what gets restored.
        RememberInfoBinder.restoreInputs(cb_rember, "LoginFragment",
                il_idcard,
                il_pwd)
    }

    @OnClick(R.id.btn_login)
    fun onLogin(v: View) {
        // No request is made unless every input passes validation.
        if (InputLineValidator.validateAll(il_idcard, il_pwd)) {
            createService().personLogin(il_idcard.text, il_pwd.text)
                    .subscribe {
                        RememberInfoBinder.saveInputs(cb_rember, "LoginFragment",
                                il_idcard,
                                il_pwd)
                        // The login response is passed under BaseFragment.dataKey, with
                        // AppFragment's class under "class".
                        val pairs = arrayOf<Pair<String, Any>>(Pair(BaseFragment.dataKey, it))
                        val hostActivity = activity
                        if (hostActivity != null) {
                            val list = ArrayList<Pair<String, Any>>()
                            list.addAll(pairs)
                            list.add(Pair("class", AppFragment::class.java))
                            hostActivity.startActivity<NomalShowActivity>(*list.toTypedArray())
                        }
                    }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
