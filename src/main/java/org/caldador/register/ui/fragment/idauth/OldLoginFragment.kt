/*
 * Drives the user login screen and the entry point to registration. On a login tap, the username
 * and password inputs are checked, then sent through the userLogin service. A successful result is
 * stored in InvestorTypeCache.currentUser, the inputs are saved through RememberInfoBinder, and
 * NomalShowActivity opens hosting OldAppFragment with the result. Remembered inputs are restored
 * and saved under the same "OldLoginFragment" key, so the two calls must keep matching keys.
 */
package org.caldador.register.ui.fragment.idauth

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import butterknife.OnClick
import org.caldador.register.api.ApiConfig
import org.caldador.register.api.InvestorTypeCache
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.el.OldAppFragment
import org.caldador.register.ui.view.NomalInputLine
import org.caldador.register.uitls.InputLineValidator
import org.caldador.register.uitls.RememberInfoBinder
import org.jetbrains.anko.internals.AnkoInternals

class OldLoginFragment : BaseFragment() {

    override val title: String
        get() {
        return "网上登记申请用户登录"
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_old_login
    }

    /**
     * Dereferences view with !!, so it must run only once the content view exists. The debug click
     * fires onLogin synchronously before restoreInputs, so that login reads the test values.
     */
    override fun initData() {
        // debug builds fill in test credentials and log in right away
        if (ApiConfig.debug) {
            view!!.findViewById<NomalInputLine>(R.id.il_username).setText("qwe")
            view!!.findViewById<NomalInputLine>(R.id.il_pwd).setText("123456")
            view!!.findViewById<Button>(R.id.btn_login).performClick()
        }
        // Uses the same key and field order as saveInputs in onLogin, so stored values come back
        // into the same fields.
        RememberInfoBinder.restoreInputs(
                view!!.findViewById<CheckBox>(R.id.cb_rember),
                "OldLoginFragment",
                view!!.findViewById<NomalInputLine>(R.id.il_username),
                view!!.findViewById<NomalInputLine>(R.id.il_pwd)
        )
    }


    @OnClick(R.id.btn_login)
    fun onLogin(v: View) {
        // Only these two fields are validated, and they are spread into the vararg of validateAll.
        val currentInloutLines = arrayOf(
                view!!.findViewById<NomalInputLine>(R.id.il_username),
                view!!.findViewById<NomalInputLine>(R.id.il_pwd)
        )
        // When any field fails validation, no request is sent.
        if (InputLineValidator.validateAll(*currentInloutLines)) {

            // The subscribe call passes only a success handler, so this block runs once for each
            // emitted login result.
            createService(this).userLogin(
                    view!!.findViewById<NomalInputLine>(R.id.il_username).text,
                    view!!.findViewById<NomalInputLine>(R.id.il_pwd).text
            ).subscribe({
                InvestorTypeCache.currentUser = it
                // This is reached only on a successful response, so a failed login never updates
                // the remembered inputs. They are read from the view, so they are skipped when the
                // view is already gone.
                val root = view
                if (root != null) {
                    RememberInfoBinder.saveInputs(
                            root.findViewById<CheckBox>(R.id.cb_rember),
                            "OldLoginFragment",
                            root.findViewById<NomalInputLine>(R.id.il_username),
                            root.findViewById<NomalInputLine>(R.id.il_pwd)
                    )
                }
                // The host activity can be null after the fragment detaches, and navigation is
                // then skipped.
                val hostActivity = activity
                if (hostActivity != null) {
                    // NomalShowActivity shows the fragment passed as "class"
                    val params = arrayListOf<Pair<String, Any?>>("data" to it)
                    params.add("class" to OldAppFragment::class.java)
                    AnkoInternals.internalStartActivity(hostActivity, NomalShowActivity::class.java, params.toTypedArray())
                }
            })
        }
    }

    /**
     * Opens registration in the same host activity, passing only "class" and no "data".
     */
    @OnClick(R.id.btn_regist)
    fun onRegist(v: View) {
        val hostActivity = activity
        if (hostActivity != null) {
            val params = arrayListOf<Pair<String, Any?>>()
            params.add("class" to OldRigestFragment::class.java)
            AnkoInternals.internalStartActivity(hostActivity, NomalShowActivity::class.java, params.toTypedArray())
        }
    }

}
