/*
 * A login screen for a natural person that runs in either personal or enterprise mode, chosen by a
 * Boolean argument read when the fragment attaches. initData may show a coloured hint in
 * enterprise mode, then restores the name, ID card and phone inputs under a key that includes the
 * mode, so each mode keeps its own saved values. The send button checks the phone and starts an
 * SMS countdown. Login checks all four inputs, calls personEntry, saves the inputs, fetches the
 * identity and routes by its flag. In debug builds, a long press on login resets the identity
 * instead.
 */
package org.caldador.register.ui.fragment.announcement

import android.app.Activity
import android.graphics.Color
import android.text.Html
import android.view.View
import butterknife.OnClick
import butterknife.OnLongClick
import kotlinx.android.synthetic.main.fragment_an_person_login.*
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
import org.caldador.register.uitls.SpInputHelper
import org.caldador.register.uitls.startSmsCountdown
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

class AnPersonLoginFragment : BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.fragment_an_person_login
    }


    private val smsCountdown = 60

    /**
     * Set only in onAttach. It selects the enterprise hint in initData, the saved-input key and
     * the routing in onLogin.
     */
    var isEnterprise = false
        private set


    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // Casts the "data" argument to Boolean, so the creator must put a Boolean under that key.
        // initData reads this value, so it has to be set here first.
        isEnterprise = arguments.get("data") as Boolean
    }


    override fun initData() {
        if (isEnterprise) {
            // Primary color as an HTML "#RRGGBB" string
            val color = activity.resources.getColor(R.color.colorPrimary)
            val sb = StringBuilder().append("#")
            var red = Integer.toHexString(Color.red(color))
            // Each channel is padded to two upper-case hex digits. For example, a red of 10 gives
            // "a", which is padded to "0A", so red 10, green 255, blue 0 becomes "#0AFF00".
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
            // The hex string goes into a font tag, so the role phrase in the hint shows in the
            // primary colour. Html.fromHtml turns the markup into styled text.
            tv_info.text = Html.fromHtml(
                    "温馨提示：<br/>　　全程电子化登记业务需全体股东和法定代表人进行业务在线确认后方可提交。<br/>" +
                            "<font color='" + sb.toString() +
                            "'>　　自然人股东、法定代表人</font>在此处登录进行业务确认。"
            )
        }

        if (ApiConfig.debug) {
            il_username.editTextView.setText("张三")
        }

        // The key joins the prefix with the mode, giving "CompanyLoginFragmentAuthtrue" in
        // enterprise mode. It matches the key onLogin saves under, and the code field is not
        // stored.
        SpInputHelper.restoreInputs(
                "CompanyLoginFragmentAuth" + isEnterprise,
                *arrayOf(
                        il_username,
                        il_idcard,
                        il_phone
                )
        )
    }


    @OnClick(R.id.btn_send)
    fun send(v: View) {
        // Only the phone has to be valid to request a code; if it fails, no countdown starts.
        if (InputLineValidator.validateAll(
                        il_phone
                )
        ) {
            // Hands over the send button; onReset later sets that button enabled again after a
            // reset.
            startSmsCountdown(
                    btn_send,
                    il_phone.text,
                    il_code)
        }
    }

    @OnClick(R.id.tv_modify_mobile)
    fun onModifyMobile(v: View) {
        // Opens the host activity with the fragment class passed as the "class" extra
        activity?.let {
            // The dataKey extra carries the personal type for QueryMobileFragment. The surrounding
            // let skips the launch when there is no activity.
            val params = arrayListOf<Pair<String, Any?>>(BaseFragment.dataKey to QueryMobileFragment.personalType)
            params.add("class" to QueryMobileFragment::class.java)
            AnkoInternals.internalStartActivity(it, NomalShowActivity::class.java, params.toTypedArray())
        }
    }

    @OnLongClick(R.id.btn_login)
    fun onReset(v: View): Boolean {
        // Outside debug builds this returns false, so the long press is not consumed and no reset
        // happens.
        if (!ApiConfig.debug) {
            return false
        }

        if (!InputLineValidator.validateAll(
                        il_username,
                        il_idcard,
                        il_phone,
                        il_code
                )
        ) {
            // Returns true even when validation fails, so the long press is still treated as
            // handled.
            return true
        }

       // Logs in with the same fields as onLogin, then uses the returned identityId to reset that
       // identity. No inputs are saved on this path.
       createService()
                .personEntry(
                        il_username.text,
                        il_idcard.text,
                        il_phone.text,
                        il_code.text,
                        isEnterprise
                )
                .flatMap {
                    createService().resetIdentityInfo(it.identityId)
                }
                .subscribe({
                    toast("重置成功")
                    // Re-enables the send button so a new code can be requested right away.
                    btn_send.isEnabled = true
                })

        return true
    }


    @OnClick(R.id.btn_login)
    fun onLogin(v: View) {


        // All four fields must pass validation, otherwise no request is sent.
        if (!InputLineValidator.validateAll(
                        il_username,
                        il_idcard,
                        il_phone,
                        il_code
                )
        ) {
            return
        }

                createService()
                .personEntry(
                        il_username.text,
                        il_idcard.text,
                        il_phone.text,
                        il_code.text,
                        isEnterprise
                )
                .flatMap {
                    // Runs only after personEntry succeeds, so a failed login never overwrites
                    // the saved inputs.
                    SpInputHelper.saveInputs(
                            "CompanyLoginFragmentAuth" + isEnterprise,
                            *arrayOf(
                                    il_username,
                                    il_idcard,
                                    il_phone
                            )
                    )

                    // Chains to getIdentity with the identityId from personEntry, so the
                    // subscriber receives the identity object rather than the login result.
                    createService().getIdentity(it.identityId)
                }
                .subscribe { identityBo ->

                    if (!isEnterprise) {
                        // In personal mode, flag -1 opens the authentication guide and flags 0, 1
                        // and 2 open the result screen. Any other value starts nothing.
                        when (identityBo.flag) {
                            -1 -> startActivity<AuthGuidActivity>("data" to identityBo)
                            0 -> startActivity<PersonResaultActivity>("data" to identityBo)
                            1 -> startActivity<PersonResaultActivity>("data" to identityBo)
                            2 -> startActivity<PersonResaultActivity>("data" to identityBo)
                        }
                    } else {
                        // In enterprise mode, -1 only shows a toast asking for identity
                        // confirmation first. Any other flag opens the confirmation list.
                        if (identityBo.flag ==-1){
                            toast("您还未进行身份确认，请先进行身份确认。")
                        }else{
                            activity?.let {
                                val params = arrayListOf<Pair<String, Any?>>("data" to identityBo)
                                params.add("class" to ConfimListFragment::class.java)
                                // Passes the identity under "data" and the fragment class under
                                // "class", in the same way onModifyMobile does.
                                AnkoInternals.internalStartActivity(it, SingleTaskShowActivity::class.java, params.toTypedArray())
                            }
                        }



                    }

                }
    }
}
