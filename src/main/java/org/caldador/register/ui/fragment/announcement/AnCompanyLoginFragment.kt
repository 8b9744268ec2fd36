/*
 * Logs a company in with a name, registration number, phone and SMS code. The showTip flag comes
 * from the fragment arguments. It decides whether the tip text is shown, which key holds the saved
 * inputs, and where a successful login leads. The send button validates the phone number and
 * starts the SMS countdown. Login calls entEntry, saves the inputs, fetches the identity and then
 * opens a screen based on it. In debug builds, a long press on login resets the identity through
 * the same entEntry call.
 */
package org.caldador.register.ui.fragment.announcement

import android.app.Activity
import android.graphics.Color
import android.text.Html
import android.view.View
import butterknife.OnClick
import butterknife.OnLongClick
import kotlinx.android.synthetic.main.fragment_an_company_login.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.AuthGuidActivity
import org.caldador.register.ui.activity.PersonResaultActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.fragment.el.ConfimListFragment
import org.caldador.register.ui.fragment.user.QueryMobileFragment
import org.caldador.register.uitls.InputLineValidator
import org.caldador.register.uitls.startSmsCountdown
import org.caldador.register.uitls.SpInputHelper
import org.jetbrains.anko.startActivity

class AnCompanyLoginFragment : BaseFragment() {

    private val countdownSeconds = 60
    public var showTip = false

    override fun getContentViewId(): Int {
        return R.layout.fragment_an_company_login
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // Throws if the "data" argument is absent or is not a Boolean, so callers must always pass
        // it.
        showTip = arguments["data"] as Boolean
    }

    override fun initData() {
        if (showTip) {
            val color = activity.resources.getColor(R.color.colorPrimary)
            // "#RRGGBB" with two upper-case hex digits per channel
            val sb = StringBuilder().append("#")
            // Color.red gives 0–255. For example, 10 becomes "a", is padded to "0a" and is
            // appended as "0A", so each channel always adds exactly two digits.
            var red = Integer.toHexString(Color.red(color))
            if (red.length == 1) red = "0" + red
            sb.append(red.toUpperCase())
            var green = Integer.toHexString(Color.green(color))
            if (green.length == 1) green = "0" + green
            sb.append(green.toUpperCase())
            var blue = Integer.toHexString(Color.blue(color))
            if (blue.length == 1) blue = "0" + blue
            sb.append(blue.toUpperCase())
            val colorPrimary = sb.toString()
            // Html.fromHtml renders the br tags as line breaks and colours the company shareholder
            // phrase in the primary colour.
            tv_info.text = Html.fromHtml("温馨提示：<br/>　　全程电子化登记业务需全体股东和法定代表人进行业务在线确认后方可提交。<br/>" +
                    "<font color='${colorPrimary}'>　　法人股东</font>在此处登录进行业务确认。")
        }
        // Debug builds prefill the name and registration number with test values before the saved
        // inputs are restored.
        if (ApiConfig.debug) {
            il_username.editTextView.setText("123")
            il_regno.editTextView.setText("123")
        }
        // The key ends in "true" or "false", so each mode keeps its own saved inputs. The SMS code
        // field is never restored.
        val key = "CompanyLoginFragmentAuth" + showTip
        val inputs = arrayOf(il_username, il_regno, il_phone)
        SpInputHelper.restoreInputs(key, *inputs)
    }

    @OnClick(R.id.btn_send)
    fun send(v: View) {
        val inputs = arrayOf(il_phone)
        // Only the phone number is checked before the code is requested.
        if (InputLineValidator.validateAll(*inputs)) {
            startSmsCountdown(btn_send, il_phone.text, il_code)
        }
    }

    @OnClick(R.id.tv_modify_mobile)
    fun onModifyMobile(v: View) {
        activity?.startActivity<NomalShowActivity>(BaseFragment.dataKey to QueryMobileFragment.companyType, "class" to QueryMobileFragment::class.java)
    }

    @OnLongClick(R.id.btn_login)
    fun onReset(v: View): Boolean {
        // Outside debug, returning false leaves the long press unconsumed. In debug it is consumed
        // even when validation fails.
        if (!ApiConfig.debug) return false
        val inputs = arrayOf(il_username, il_regno, il_phone, il_code)
        if (InputLineValidator.validateAll(*inputs)) {
            var username = il_username.text
            var regno = il_regno.text
            var mobile = il_phone.text
            var code = il_code.text
            // The reset needs the identityId that entEntry emits, hence the flatMap. On success,
            // btn_send is enabled again.
            createService(this).entEntry(username, regno, mobile, code, showTip)
                    .flatMap {
                        createService(this).resetIdentityInfo(it.identityId)
                    }
                    .subscribe {
                        toast("重置成功")
                        btn_send.isEnabled = true
                    }
        }
        return true
    }

    @OnClick(R.id.btn_login)
    fun onLogin(v: View) {
        val inputs = arrayOf(il_username, il_regno, il_phone, il_code)
        if (InputLineValidator.validateAll(*inputs)) {
            var username = il_username.text
            var regno = il_regno.text
            var mobile = il_phone.text
            var code = il_code.text
            // Nothing is sent until one of the subscribe calls below runs. entEntry's identityId
            // then feeds getIdentity.
            var identService = createService(this).entEntry(username, regno, mobile, code, showTip)
                    .flatMap {
                        val key = "CompanyLoginFragmentAuth" + showTip
                        val inputs = arrayOf(il_username, il_regno, il_phone)
                        // Inputs are saved only once entEntry emits, so failed logins leave
                        // the stored values unchanged.
                        SpInputHelper.saveInputs(key, *inputs)
                        createService(this).getIdentity(it.identityId)
                    }

            if (!showTip) {
                identService.subscribe {
                    // A flag of -1 opens the authentication guide, 0 and 2 open the result screen,
                    // and 1 only shows a toast. Any other value does nothing.
                    when (it.flag) {
                        -1 -> startActivity<AuthGuidActivity>("data" to it)
                        0 -> startActivity<PersonResaultActivity>("data" to it)
                        1 -> {
                            toast("已经通过身份确认")
                        }
                        2 -> startActivity<PersonResaultActivity>("data" to it)
                    }
                }
            } else {
                identService.subscribe {
                    // In tip mode, the identity goes straight to ConfimListFragment, shown in
                    // SingleTaskShowActivity, whatever its flag.
                    activity?.startActivity<SingleTaskShowActivity>("data" to it, "class" to ConfimListFragment::class.java)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
