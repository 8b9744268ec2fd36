/*
 * Runs a company identity login: it collects the company name, registration number, phone and SMS
 * code, then routes to a follow-up screen. The boolean "data" argument, read in onAttach, sets the
 * mode. The mode picks the title, the tip text in initData, the key the remembered inputs are
 * stored under, and where onLogin navigates. onLogin chains the entry request into an identity
 * lookup and saves the first three inputs only once entry emits. The fragment must be created with
 * that Boolean argument.
 */
package org.caldador.register.ui.fragment.idauth

import android.app.Activity
import android.graphics.Color
import android.text.Html
import android.view.View
import butterknife.OnClick
import butterknife.OnLongClick
import kotlinx.android.synthetic.main.fragment_company_login.*
import org.caldador.register.nmg.R
import org.caldador.register.api.ApiConfig
import org.caldador.register.event.createService
import org.caldador.register.ui.activity.AuthGuidActivity
import org.caldador.register.ui.activity.PersonResaultActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.fragment.el.ConfimListFragment
import org.caldador.register.ui.fragment.user.QueryMobileFragment
import org.caldador.register.uitls.RememberInfoBinder
import org.caldador.register.uitls.InputLineValidator
import org.caldador.register.uitls.startSmsCountdown
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

class CompanyLoginFragment : BaseFragment() {

    private val countdownSeconds = 60

    var isShareholderMode: Boolean = false
        private set

    /**
     * Lazy, so the mode is fixed at first access; it must be read only after onAttach sets
     * isShareholderMode, or it keeps the non-shareholder text.
     */
    override val title: String by lazy { if (isShareholderMode) "法人股东业务确认" else "法人股东身份确认" }

    override fun getContentViewId() = R.layout.fragment_company_login

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // A missing or non-Boolean "data" argument makes this cast throw.
        isShareholderMode = arguments.get("data") as Boolean
    }

    override fun initData() {
        if (isShareholderMode) {
            // primary colour as "#RRGGBB" for the html font tag
            val color = activity.resources.getColor(R.color.colorPrimary)
            // Each channel is padded to two upper-case hex digits so the font colour is always six
            // digits; for example, red 10 gives "a", then "0a", then "0A".
            val sb = StringBuilder().append("#")
            var red = Integer.toHexString(Color.red(color))
            if (red.length == 1) {
                red = "0" + red
            }
            sb.append(red.toUpperCase())
            var green = Integer.toHexString(Color.green(color))
            if (green.length == 1) {
                green = "0" + green
            }
            sb.append(green.toUpperCase())
            var blue = Integer.toHexString(Color.blue(color))
            if (blue.length == 1) {
                blue = "0" + blue
            }
            sb.append(blue.toUpperCase())
            tv_info.text = Html.fromHtml("温馨提示：<br/>　　每一笔网上在线办理业务都需要全体股东、法定代表人以及被委托人（经办人）在线进行业务确认后方可提交登记机关。 " +
                    "<br/><font color='${sb.toString()}'>　　 被委托人（经办人）、自然人股东、法定代表人</font>可由此进入业务确认。")
        }
        if (ApiConfig.debug) {
            il_username.editTextView.setText("示例企业")
            il_regno.editTextView.setText("000000000000000000")
            il_phone.editTextView.setText("13000000000")
        }
        val cb = cb_rember
        // The mode is part of the key, so the two modes remember separate values
        // ("CompanyLoginFragmentfalse" versus "CompanyLoginFragmenttrue"); the SMS code field is
        // never passed in.
        val tag = "CompanyLoginFragment${isShareholderMode}"
        val input1 = il_username
        val input2 = il_regno
        val input3 = il_phone
        RememberInfoBinder.restoreInputs(cb, tag, input1, input2, input3)
    }

    @OnClick(R.id.btn_send)
    fun send(v: View) {
        // The countdown and SMS send start only after the phone field passes validation.
        if (InputLineValidator.validateAll(il_phone)) {
            startSmsCountdown(btn_send, il_phone.text, il_code)
        }
    }

    @OnClick(R.id.btn_login)
    fun onLogin(v: View) {
        if (InputLineValidator.validateAll(il_username, il_regno, il_phone, il_code)) {
            // The identityId in the entry response is the input to the getIdentity call in
            // flatMap, so a failed entry never reaches the lookup or the save.
            val observable = createService().entEntry(
                    il_username.text,
                    il_regno.text,
                    il_phone.text,
                    il_code.text,
                    isShareholderMode)
                    .flatMap {
                        il_code.text = null
                        val cb = cb_rember
                        val tag = "CompanyLoginFragment${isShareholderMode}"
                        val input1 = il_username
                        val input2 = il_regno
                        val input3 = il_phone
                        RememberInfoBinder.saveInputs(cb, tag, input1, input2, input3)
                        // Runs only once entEntry emits, so inputs are saved only after a
                        // successful login. The code is cleared first and is never remembered.
                        createService().getIdentity(it.identityId)
                    }
            if (!isShareholderMode) {
                observable.subscribe {
                    // Flag -1 opens the guide screen and flags 0, 1 and 2 open the result screen,
                    // each with the identity under "data"; any other flag starts nothing.
                    when (it.flag) {
                        -1 -> startActivity<AuthGuidActivity>("data" to it)
                        0 -> startActivity<PersonResaultActivity>("data" to it)
                        1 -> startActivity<PersonResaultActivity>("data" to it)
                        2 -> startActivity<PersonResaultActivity>("data" to it)
                    }
                }
            } else {
                // In shareholder mode the identity is passed to a single-task host activity, which
                // is told under "class" to show ConfimListFragment.
                observable.subscribe {
                    val pairs = arrayOf("data" to it)
                    activity?.let { context ->
                        val list = ArrayList<Pair<String, Any?>>()
                        list.addAll(pairs)
                        list.add("class" to ConfimListFragment::class.java)
                        AnkoInternals.internalStartActivity(context, SingleTaskShowActivity::class.java, list.toTypedArray())
                    }
                }
            }
        }
    }

    @OnLongClick(R.id.btn_login)
    fun onReset(v: View) = ApiConfig.debug

    @OnClick(R.id.btn_modify_mobile)
    fun onModifyMobile(v: View) {
        // Opens the general host activity on QueryMobileFragment, passing the company type under
        // the base data key.
        val pairs = arrayOf(BaseFragment.dataKey to QueryMobileFragment.companyType)
        activity?.let { context ->
            val list = ArrayList<Pair<String, Any?>>()
            list.addAll(pairs)
            list.add("class" to QueryMobileFragment::class.java)
            AnkoInternals.internalStartActivity(context, NomalShowActivity::class.java, list.toTypedArray())
        }
    }
}
