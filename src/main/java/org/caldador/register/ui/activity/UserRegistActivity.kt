/*
 * Registers a new account. The register button first runs checkNotEmpty on the login name, user
 * name, password and phone lines, and only if all pass does it show a progress dialog and call
 * register on the service from createService. The request runs on the io scheduler and its result
 * arrives on the main thread, where both the success and error callbacks dismiss the dialog and
 * show a toast.
 */
package org.caldador.register.ui.activity

import android.view.View
import butterknife.OnClick
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import kotlinx.android.synthetic.main.activity_user_regist.*
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.view.NomalInputLine
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UserRegistActivity : BaseActionActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_user_regist
    }

    override fun getTitleText(): String {
        return "注册"
    }

    override fun initData() {

    }

    private fun checkInput(): Boolean {
        return checkLines(il_loginname, il_username, il_pwd, il_phone)
    }

    // true only when every line passes its own check
    private fun checkLines(vararg lines: NomalInputLine): Boolean {
        // Stops at the first failing line, so lines after it are not checked; with no lines it
        // returns true.
        for (line in lines) {
            if (!line.checkNotEmpty()) {
                return false
            }
        }
        return true
    }

    @OnClick(R.id.btn_regist)
    fun onRegist(v: View) {
        if (checkInput()) {
            showProgressDialog("开始注册")
            // Only the login name, password, user name and phone come from the form; every other
            // argument is a fixed literal.
            this.createService()
                    .register(il_loginname.text,
                            il_pwd.text,
                            il_username.text,
                            "1",
                            il_phone.text,
                            "user@mail.example",
                            "13800000000",
                            "你是谁?", "123",
                            "000000000000000000",
                            "beijing",
                            "10000")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        showToast(it.message.toString())
                    }
                    .subscribe({
                        dismissProgressDialog()
                        showToast("注册成功啦" + it)
                    }, {
                        dismissProgressDialog()
                        showToast(it.message.toString())
                    }, {

                    })
        }
    }

}
