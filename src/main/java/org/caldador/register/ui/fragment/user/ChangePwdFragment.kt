/*
 * Lets a user change their password. The phone, user name and ID card fields are filled in from
 * the UserBo data. An SMS code is requested for the phone, then the old password, the new password
 * and the code are sent to the service. On success a toast shows and the hosting activity closes.
 */
package org.caldador.register.ui.fragment.user

import android.view.View

import butterknife.OnClick

import kotlinx.android.synthetic.main.fragment_user_changepwd.*

import org.caldador.register.entry.out.domain.UserBo
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.uitls.InputLineValidator
import org.caldador.register.uitls.startSmsCountdown

class ChangePwdFragment : BaseItemFragment<UserBo>() {

    override fun getContentViewId(): Int {
        return R.layout.fragment_user_changepwd
    }

    override val title: String
        get() {
        return "修改密码"
    }

    override fun initData() {
        il_phone.text = data.mobile
        il_username.text = data.userName
        il_idcard.text = data.cerNo
    }

    @OnClick(R.id.btn_send)
    fun send(v: View) {
        // The countdown starts only when the phone field passes validation; startSmsCountdown
        // receives the button, the phone number and the field that takes the code.
        if (InputLineValidator.validateAll(il_phone)) {
            startSmsCountdown(
                    btn_send,
                    il_phone.text,
                    il_code)
        }
    }

    @OnClick(R.id.btn_reg)
    fun onRegist(v: View) {
        if (InputLineValidator.validateAll(
                il_oldpwd,
                il_pwd,
                il_repwd,
                il_phone,
                il_code)) {
            // The two password fields are compared only after all five fields pass validation, so
            // a mismatch is reported on the repeat field, with focus moved there.
            if (il_pwd.text != il_repwd.text) {
                il_repwd.editTextView.error = "两次密码不一致"
                il_repwd.editTextView.requestFocus()
            } else {
                    createService()
                            .modifyPassword(data.userId, il_oldpwd.text,
                                    il_pwd.text,
                                    il_code.text)
                            .subscribe({
                                toast("修改成功啦")
                                // The activity closes only inside the success callback, so the
                                // page stays open until the service answers.
                                activity.finish()
                            })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
