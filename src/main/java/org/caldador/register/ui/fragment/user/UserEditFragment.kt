/*
 * Edits the user profile held in the inherited data object. initData copies its fields into the
 * input lines and the sex radio group, and onSave validates some of the inputs, writes them back
 * into the same object and sends it with saveAboutMe.
 */
package org.caldador.register.ui.fragment.user

import android.view.View

import butterknife.OnClick

import kotlinx.android.synthetic.main.fragment_user_eidt.*

import org.caldador.register.entry.out.domain.UserBo
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.uitls.InputLineValidator

class UserEditFragment : BaseItemFragment<UserBo>() {
    override val title: String
        get() = "编辑信息"
    override fun getContentViewId(): Int
        = R.layout.fragment_user_eidt

    override fun initData() {
        il_username.text = data.userName
        // Sex code "1" checks male; any other value, null included, checks female.
        rg_sex.check(if (data.sex == "1") R.id.rb_male else R.id.rb_female)
        il_mobile.text = data.mobile
        il_address.text = data.address
        il_idcard.text = data.cerNo
        il_code.text = data.zipCode
        il_email.text = data.email
        il_phone.text = data.telphone
    }

    @OnClick(R.id.btn_save)
    fun onSave(v: View) {
        // Only these five inputs are validated, so mobile and postal code are written without a
        // check.
        if (InputLineValidator.validateAll(
                il_username,
                il_phone,
                il_email,
                il_address,
                il_idcard)) {

            // The fields are written before the request is sent, so data keeps the edited values
            // even when saving fails. The mobile input is never copied back.
            data.userName = il_username.text
            // Stores "1" for male and "2" otherwise, the inverse of the mapping in initData.
            data.sex = if (rg_sex.checkedRadioButtonId == R.id.rb_male) "1" else "2"
            data.telphone = il_phone.text
            data.email = il_email.text
            data.address = il_address.text
            data.zipCode = il_code.text
            data.cerNo = il_idcard.text

            createService(this).saveAboutMe(data)
                    .subscribe { bo ->
                        toast("保存成啦")
                        // The screen closes only in the success callback of saveAboutMe.
                        activity.finish()

                    }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
