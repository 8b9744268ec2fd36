/*
 * A phone-verified login form that works in two modes picked by the "data" Boolean argument:
 * identity confirmation or business confirmation. onAttach reads the mode into isPersonal, and the
 * title, hint text, saved-input key and post-login routing all depend on it. Sending a code
 * validates only the phone, while submitting validates all four inputs. It then calls personEntry
 * and feeds its identityId into getIdentity. The identity's flag decides which screen opens next.
 */
package org.caldador.register.ui.fragment.idauth

import android.app.Activity
import android.graphics.Color
import android.text.Html
import android.view.View

import butterknife.OnClick
import butterknife.OnLongClick

import kotlinx.android.synthetic.main.fragment_person_login.*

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
import org.caldador.register.uitls.RememberInfoBinder
import org.caldador.register.uitls.startSmsCountdown

import org.jetbrains.anko.startActivity

class PersonLoginFragment : BaseFragment() {
    /**
     *  是否个人业务确认
     */
    var isPersonal = false
        private set
    private val waitSeconds = 60

    /**
     * Computed once on first access, so it reflects the mode only if read after onAttach has set
     * isPersonal.
     */
    override val title by lazy {
        if (isPersonal) "个人业务确认"
        else "个人身份确认"
    }

    override fun getContentViewId(): Int
        = R.layout.fragment_person_login

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // Throws if the argument is missing or not a Boolean, since the cast accepts neither.
        isPersonal = arguments["data"] as Boolean
    }

    /**
     * Inputs are restored under a key that appends the mode, such as "PersonLoginFragmenttrue", so
     * each mode keeps its own saved values; onLogin saves with the same key.
     */
    override fun initData() {
        if (isPersonal) {
            val infoTv = tv_info
            val color = activity.resources.getColor(R.color.colorPrimary)
            // 主题色转为 #RRGGBB，单位数补零
            val colorString = "#" + Integer.toHexString(Color.red(color)).let { if (it.length == 1) "0$it" else it }.toUpperCase() +
                    Integer.toHexString(Color.green(color)).let { if (it.length == 1) "0$it" else it }.toUpperCase() +
                    Integer.toHexString(Color.blue(color)).let { if (it.length == 1) "0$it" else it }.toUpperCase()
            // Each channel is padded to two hex digits, so red 10 gives "a", then "0a", then "0A".
            // The result goes into the font tag, which shows the shareholder phrase in the theme
            // color.
            infoTv.text = Html.fromHtml("温馨提示：<br/>　　每一笔全程电子化登记业务都需要全体股东以及法定代表人在线进行业务确认后方可提交登记机关。<br/><font color='$colorString'>　　自然人股东、法定代表人</font>可由此进入业务确认。")
        }
        if (ApiConfig.debug) {//debug
            il_username.editTextView.setText("测试用户")
        }
        //恢复记住的信息
        RememberInfoBinder.restoreInputs(
            cb_rember, "PersonLoginFragment" + isPersonal,
            il_username,
            il_idcard,
            il_phone
        )
    }

    @OnClick(R.id.btn_send)
    fun send(v: View) {
        // Only the phone is checked here; the countdown is given the button, the phone text and
        // the code input.
        if (InputLineValidator.validateAll(il_phone)) {
            val sendBtn = btn_send
            startSmsCountdown(
                sendBtn, il_phone.text, il_code
            )
        }
    }

    @OnClick(R.id.btn_modify_mobile)
    fun onModifyMobile(v: View) {
        // The mobile-query screen opens inside NomalShowActivity, with its fragment class passed
        // beside the personal type.
        val pairs = arrayOf<Pair<String, Any?>>(BaseFragment.dataKey to QueryMobileFragment.personalType)
        val hostActivity = activity
        // Nothing opens when the fragment is detached and activity is null.
        if (hostActivity != null) {
            val list = ArrayList<Pair<String, Any?>>()
            list.addAll(pairs)
            list.add("class" to QueryMobileFragment::class.java)
            hostActivity.startActivity<NomalShowActivity>(*list.toTypedArray())
        }
    }

    @OnLongClick(R.id.btn_submit)
    fun onReset(v: View): Boolean {
        // In debug the long press is consumed, but otherwise returning false leaves it unhandled,
        // so releasing the button can still fire onLogin.
        return ApiConfig.debug
    }

    @OnClick(R.id.btn_submit)
    fun onLogin(v: View) {
        if (InputLineValidator.validateAll(il_username, il_idcard, il_phone, il_code)) {
            // The code is cleared and the inputs are saved only after personEntry emits, before
            // getIdentity runs.
            createService().personEntry(
                il_username.text, il_idcard.text, il_phone.text, il_code.text, isPersonal
            ).flatMap {
                //清空code的输入
                il_code.text = null
                //记住输入信息
                RememberInfoBinder.saveInputs(
                    cb_rember, "PersonLoginFragment" + isPersonal,
                    il_username,
                    il_idcard,
                    il_phone
                )
                createService().getIdentity(it.identityId)
            }.subscribe {
                // In identity mode, flag -1 opens the guide, 0 to 2 open the result, and any other
                // value does nothing.
                if (!isPersonal) {
                    when (it.flag) {
                        -1 -> startActivity<AuthGuidActivity>("data" to it)

                        0 -> startActivity<PersonResaultActivity>("data" to it)

                        1 -> startActivity<PersonResaultActivity>("data" to it)

                        2 -> startActivity<PersonResaultActivity>("data" to it)
                    }
                } else {
                    // In business mode, -1 means identity is not yet confirmed, and any other flag
                    // opens the confirmation list in SingleTaskShowActivity.
                    if (it.flag == -1) {
                        toast("您还未进行身份确认，请先进行身份确认。")
                    } else {
                        val pairs = arrayOf<Pair<String, Any?>>("data" to it)
                        val hostActivity = activity
                        if (hostActivity != null) {
                            val list = ArrayList<Pair<String, Any?>>()
                            list.addAll(pairs)
                            list.add("class" to ConfimListFragment::class.java)
                            hostActivity.startActivity<SingleTaskShowActivity>(*list.toTypedArray())
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
