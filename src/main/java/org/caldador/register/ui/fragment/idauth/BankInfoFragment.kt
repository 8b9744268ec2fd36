/*
 * Gathers the identity-check inputs and handles two click actions. Submitting validates all five
 * input lines together and, only if they pass, opens AuthActivity carrying the fragment's data.
 * The send button validates just the mobile line, then starts an SMS countdown bound to the send
 * button and the code line. Both handlers look views up through view!!, so they rely on the
 * fragment's view being present when clicked.
 */
package org.caldador.register.ui.fragment.idauth

import android.view.View
import android.widget.Button
import butterknife.OnClick
import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.AuthActivity
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.view.NomalInputLine
import org.caldador.register.uitls.InputLineValidator
import org.caldador.register.uitls.startSmsCountdown
import org.jetbrains.anko.startActivity

class BankInfoFragment : BaseItemFragment<IdentityBo>() {

    override val title
        get() = "个人身份确认(银行信息校验)"

    override fun getContentViewId() = R.layout.fragment_bank_info

    override fun initData() {}

    @OnClick(R.id.btn_submit)
    fun onSubmit(v: View) {
        val inputs = arrayOf(
            view!!.findViewById<NomalInputLine>(R.id.il_name),
            view!!.findViewById<NomalInputLine>(R.id.il_idcard),
            view!!.findViewById<NomalInputLine>(R.id.il_bankcard),
            view!!.findViewById<NomalInputLine>(R.id.il_mobile), view!!.findViewById<NomalInputLine>(R.id.il_code)
        )
        // Every line is checked in one validateAll call, and nothing further happens unless it
        // returns true.
        if (InputLineValidator.validateAll(*inputs)) {
            toast("未完成的接口")

            startActivity<AuthActivity>("data" to data)
        }
    }

    @OnClick(R.id.btn_send)
    fun send(v: View) {
        // Only the mobile line is validated here, so the code line may still be empty.
        val inputs = arrayOf(view!!.findViewById<NomalInputLine>(R.id.il_mobile))
        if (InputLineValidator.validateAll(*inputs)) {
            val btn = view!!.findViewById<Button>(R.id.btn_send)
            val mobile = view!!.findViewById<NomalInputLine>(R.id.il_mobile)
            val code =
                view!!.findViewById<NomalInputLine>(R.id.il_code)
            startSmsCountdown(btn, mobile.text, code)
        }
    }
}
