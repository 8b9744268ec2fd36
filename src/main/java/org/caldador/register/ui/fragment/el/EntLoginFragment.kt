/*
 * Shows the login screen for electronic business licence users and sends the user on to the
 * application screen once the server accepts them. initData fills the screen with the tip text and
 * any remembered inputs. The login button checks all four inputs and calls eEntLogin. On success
 * it clears the SMS code, saves the remembered inputs and opens EntAppFragment inside
 * NomalShowActivity with the returned user. The send button checks only the phone number before
 * starting the SMS countdown.
 */
package org.caldador.register.ui.fragment.el

import android.app.Activity
import android.graphics.Color
import android.text.Html
import android.view.View
import butterknife.OnClick
import kotlinx.android.synthetic.main.fragment_ent_login.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.uitls.InputLineValidator
import org.caldador.register.uitls.RememberInfoBinder
import org.caldador.register.uitls.startSmsCountdown
import org.jetbrains.anko.startActivity

class EntLoginFragment : BaseFragment() {
    override val title: String
        get() = "电子营业执照用户登录"

    override fun getContentViewId(): Int
        = R.layout.fragment_ent_login

    private val countdownSeconds: Int = 60

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
    }

    override fun initData() {
        if (ApiConfig.debug) {
            il_username.editTextView.setText("示例企业名称")
        }

        val clr = activity.resources.getColor(R.color.colorPrimary)
        // A channel below 16 gives a single hex digit, so it is padded. For example, red 10
        // becomes "a", then "0a", then "0A". Blue and green are padded the same way.
        val redHex = Integer.toHexString(Color.red(clr)).let { if (it.length == 1) "0$it" else it }.toUpperCase()
        val blueHex = Integer.toHexString(Color.blue(clr)).let { if (it.length == 1) "0$it" else it }.toUpperCase()
        val greenHex = Integer.toHexString(Color.green(clr)).let { if (it.length == 1) "0$it" else it }.toUpperCase()
        // The channels are built in red, blue, green order but joined as red, green, blue to form
        // #RRGGBB for the HTML font colour.
        val clrStr = "#$redHex$greenHex$blueHex"
        tv_info.text = Html.fromHtml("温馨提示：<br/>　　采用全程电子化方式完成设立的企业<font color='${clrStr}'>才拥有电子营业执照。</font>")

        // The key "EntLoginFragment" must match the one passed to saveInputs. The SMS code field
        // is never remembered.
        RememberInfoBinder.restoreInputs(cb_rember, "EntLoginFragment", il_username, il_pwd, il_phone)

    }

    @OnClick(R.id.btn_login)
    fun onLogin(v: View) {

        // 验证输入有效性
        // All four fields must pass before any request is sent.
        if (InputLineValidator.validateAll(il_username, il_pwd, il_phone, il_code)) {
            // 联网验证登录
            createService(this)
                    .eEntLogin(
                            il_username.text,
                            il_pwd.text,
                            il_phone.text,
                            il_code.text)
                    .subscribe { user ->
                        // 成功：清空验证码，切换到下一个页面
                        il_code.text = null
                        // Inputs are saved only after a successful login, so a failed attempt
                        // leaves the previous remembered values in place.
                        RememberInfoBinder.saveInputs(cb_rember, "EntLoginFragment", il_username, il_pwd, il_phone)
                        toast("进入成功")
                        // The fragment may have been detached by the time the response arrives, so
                        // activity can be null and navigation is skipped.
                        activity?.let { it.startActivity<NomalShowActivity>("data" to user, "class" to EntAppFragment::class.java) }

                    }
        }

    }

    @OnClick(R.id.btn_send)
    fun send(v: View) {
        // 验证手机号正确性
        // Only the phone number is checked before the code is sent.
        if (InputLineValidator.validateAll(il_phone)) {
            // 发送验证码
            startSmsCountdown(btn_send, il_phone.text, il_code)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
