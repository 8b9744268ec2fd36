/*
 * Collects a new user's details and submits them through the regist service. Eight inputs must
 * pass validation, and the password must equal its confirmation, before any request is made. On
 * success the user sees a toast and the host activity closes.
 */
package org.caldador.register.ui.fragment.idauth

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import butterknife.OnClick
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.view.NomalInputLine
import org.caldador.register.uitls.InputLineValidator

class OldRigestFragment : BaseFragment() {

    override val title: String
        get() {
        return "注册用户"
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_old_regist
    }

    override fun initData() {

    }

    @OnClick(R.id.btn_regist)
    fun onRegist(v: View) {
        // The question, answer, mobile and code fields are not in this array, so they are sent
        // without passing through validateAll.
        val currentInloutLines = arrayOf(
                view!!.findViewById<NomalInputLine>(R.id.il_loginname),
                view!!.findViewById<NomalInputLine>(R.id.il_pwd),
                view!!.findViewById<NomalInputLine>(R.id.il_repwd),
                view!!.findViewById<NomalInputLine>(R.id.il_username),
                view!!.findViewById<NomalInputLine>(R.id.il_idcard),
                view!!.findViewById<NomalInputLine>(R.id.il_phone),
                view!!.findViewById<NomalInputLine>(R.id.il_email),
                view!!.findViewById<NomalInputLine>(R.id.il_address)
        )
        if (InputLineValidator.validateAll(*currentInloutLines)) {
            // Kotlin's != on these strings compares content. On a mismatch, the error shows on the
            // confirmation field, that field takes focus, and no request is sent.
            if (view!!.findViewById<NomalInputLine>(R.id.il_pwd).text != view!!.findViewById<NomalInputLine>(R.id.il_repwd).text) {
                view!!.findViewById<NomalInputLine>(R.id.il_repwd).editTextView.apply {
                    error = "两次密码不一致"
                    view!!.findViewById<NomalInputLine>(R.id.il_repwd).editTextView.requestFocus()
                }
            } else {
                // Arguments are positional, so their order must match the regist signature
                // exactly.
                createService(this).regist(
                        view!!.findViewById<NomalInputLine>(R.id.il_loginname).text,
                        view!!.findViewById<NomalInputLine>(R.id.il_pwd).text,
                        view!!.findViewById<NomalInputLine>(R.id.il_question).text,
                        view!!.findViewById<NomalInputLine>(R.id.il_anwser).text,
                        view!!.findViewById<NomalInputLine>(R.id.il_username).text,
                        if (view!!.findViewById<RadioGroup>(R.id.rg_sex).checkedRadioButtonId == view!!.findViewById<RadioButton>(R.id.rb_male).id) {
                            "1"
                        } else "2",
                        "1",
                        view!!.findViewById<NomalInputLine>(R.id.il_idcard).text,
                        "157",
                        view!!.findViewById<NomalInputLine>(R.id.il_phone).text,
                        view!!.findViewById<NomalInputLine>(R.id.il_mobile).text,
                        view!!.findViewById<NomalInputLine>(R.id.il_email).text,
                        view!!.findViewById<NomalInputLine>(R.id.il_address).text,
                        view!!.findViewById<NomalInputLine>(R.id.il_code).text
                ).subscribe({
                    // Runs only when the service emits a result.
                    toast("注册成功啦")
                    // Closing the host activity removes this registration screen from the back
                    // stack.
                    activity.finish()
                })
            }
        }
    }


}
