/*
 * Lets the user replace the mobile number held in the MobileQueryResultEntity data. The old number
 * is shown masked, and an SMS code is requested for the old number and for the new one. Confirm
 * submits both codes together with the new number.
 */
package org.caldador.register.ui.fragment.user

import kotlinx.android.synthetic.main.fragment_modify_mobile.*
import org.caldador.register.entry.responce.MobileQueryResultEntity
import org.caldador.register.event.apiClient
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.uitls.InputLineValidator
import org.caldador.register.uitls.startSmsCountdown

class ModifyMobileFragment : BaseItemFragment<MobileQueryResultEntity>() {
        override val title: String
        get() {
        return "更换手机号码"
    }

    override fun getContentViewId(): Int
        = R.layout.fragment_modify_mobile

    override fun initData() {
        // Numbers longer than 7 digits are shown with the middle part masked
        il_phone.text = if ((data.mobile?.length ?: 0) > 7) "${data.mobile.substring(0, 3)}****${data.mobile.substring(data.mobile.length - 4)}" else data.mobile
        btn_confirm.setOnClickListener {
            if (InputLineValidator.validateAll(
                            il_code,
                            il_newphone,
                            il_newcode
                    )
            ) {
                // Only the success callback is handled here: it shows a toast and then closes the
                // hosting activity.
                apiClient.submitMobileModify(data.identityId, data.mobile, il_code.text, il_newphone.text, il_newcode.text).subscribe {
                    toast("修改成功")
                    activity.finish()
                }
            }
        }
        // The old-number code is sent to the stored mobile, not to any number the user typed.
        btn_send.setOnClickListener { startSmsCountdown(btn_send, data.mobile, il_code) }
        btn_newsend.setOnClickListener {
            if (InputLineValidator.validateAll(il_newphone)) {
               // Entering the current number again is rejected before any SMS is requested, and
               // the error is shown on the input field.
               if (data.mobile == il_newphone.text) {
                   il_newphone.editTextView.error="新手机不能与旧手机号相同"
                   il_newphone.editTextView.requestFocus()
               }else{
                   startSmsCountdown(btn_newsend, il_newphone.text, il_newcode)
               }

            }
        }
    }
}
