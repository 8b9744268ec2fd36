/*
 * Shows the account result of an identity check. onAttach reads an IdentityBo from the arguments.
 * initData asks the service for the login name tied to that identity, and updateView switches the
 * header text and shows or hides the input and button areas. Three states drive the screen:
 * needAccount when no login name came back, loginName when one did, and confirmed after save
 * registers an account.
 */
package org.caldador.register.ui.fragment.idauth

import android.app.Activity
import android.text.TextUtils
import android.view.View
import butterknife.OnClick
import com.evnetix.kotlinlib.util.TextViewSpanHelp
import kotlinx.android.synthetic.main.fragment_auth_person_regist.*
import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.event.createService
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.uitls.InputLineValidator

class PersonRegistFragment : BaseFragment() {

    /**
     * Set in onAttach from the "data" argument; initData and save both read its identityId, so
     * they must run after attach.
     */
    lateinit var data: IdentityBo

    var needAccount = false //true:为需要补充账号信息 false：为不需要补充
    var loginName: String? = null //登录名
    var confirmed = false
    /**
     * Stays true until the first login-name response arrives; while true, updateView shows the
     * retry panel and hides input and buttons.
     */
    var showReplay = true

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        data = arguments.get("data") as IdentityBo
    }

    override fun getContentViewId(): Int = R.layout.fragment_auth_person_regist

    override fun initData() {

        // Each tap on retry reruns this method and sends a new getLoginName request.
        btn_replay.setOnClickListener { initData() }
        val apiClient = createService(this)
        apiClient.getLoginName(data.identityId)
                .subscribe {
                    val response = it
                    rl_replay.setVisible(false)
                    showReplay = false
                    // An empty or null login name means no account exists yet, which opens the
                    // input form; otherwise the name is kept for the registered message.
                    if (TextUtils.isEmpty(response.loginName)) {
                        needAccount = true
                    } else {
                        loginName = response.loginName
                    }
                    updateView()
                }
    }

    fun updateView() {
        if (showReplay) {
            rl_replay.setVisible(true)
            tv_hrader.text = ""
            fl_input.setVisible(false)
            fl_btn.setVisible(false)
        }
        // Branch order sets priority: needAccount beats confirmed, which beats loginName, so save
        // must clear needAccount for the confirmation to show.
        if (needAccount) {
            tv_hrader.text = "    根据您已经提交的身份信息，再补充一下信息后，系统将为您生成网上登记申请服务平台账户，后续可利用此账号登录内蒙古市场监管网上登记申请服务平台系统进行业务办理。"
            fl_input.visibility = View.VISIBLE
            fl_btn.visibility = View.VISIBLE
        } else if (confirmed) {
            tv_hrader.text = "1、您的身份确认信息已提交，可以办理相关登记业务。\n2、请确保身份确认图片信息清晰，如不清晰可进行重新确认。\n3、在登记业务审核时，图片不清晰，将要求重新认证。"
            fl_input.visibility = View.GONE
            fl_btn.visibility = View.GONE
        } else if (loginName != null) {
            tv_hrader.text = TextViewSpanHelp.getSpan(activity,
                    listOf(
                            TextViewSpanHelp.MyText("经校验您的身份证号已经注册过内蒙古市场监管网上登记申请服务平台，用户名为", 18, R.color.nomalText),
                            TextViewSpanHelp.MyText(loginName!!, 18, R.color.colorPrimary),
                            TextViewSpanHelp.MyText("，您可以通过此用户登录网上登记申请服务平台办理业务。\n1、您的身份确认信息已提交，可以办理相关登记业务。\n2、请确保身份确认图片信息清晰，如不清晰可进行重新确认。\n3、在登记业务审核时，图片不清晰，将要求重新认证。", 18, R.color.nomalText))
            )
            fl_input.visibility = View.GONE
            fl_btn.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    @OnClick(R.id.ll_save)
    fun save(v: View) {

        // The request is sent only if both input lines pass validation; on success the form hides
        // and the confirmation text appears.
        if (InputLineValidator.validateAll(il_username, il_pwd)) {
            createService(this).quickRegister(data.identityId, il_username.text, il_pwd.text).subscribe {
                needAccount = false
                confirmed = true
                updateView()
            }
        }
    }

}
