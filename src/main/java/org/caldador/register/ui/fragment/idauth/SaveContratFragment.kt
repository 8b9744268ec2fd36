/*
 * Collects a user name and ID card number for an identity passed in through the fragment
 * arguments, submits them together with that identity's stored values, and moves the host activity
 * on according to the reply. onAttach must run before initData and onSubmit, because both read
 * data, which only onAttach fills. The reply's state decides whether a result screen or the face
 * step of AuthActivity opens next.
 */
package org.caldador.register.ui.fragment.idauth

import android.app.Activity
import android.view.View
import butterknife.OnClick
import kotlinx.android.synthetic.main.fragment_save_contrat.*
import org.caldador.register.event.TabEvent
import org.caldador.register.event.createService
import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.AuthActivity
import org.caldador.register.ui.activity.PersonResaultActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.uitls.InputLineValidator
import org.jetbrains.anko.internals.AnkoInternals

class SaveContratFragment : BaseFragment() {
    override fun getContentViewId() = R.layout.fragment_save_contrat

    override fun initData() {
        // The phone number comes from data and is shown read-only, so only the user name and ID
        // card fields are validated as typed input.
        il_phone.editTextView.isEnabled = false
        il_phone.editTextView.setText(data.mobile)
        mEventBus.post(TabEvent(PicType.saveContact))
    }

    /**
     * Set only in onAttach from the arguments entry under dataKey; reading it before then throws,
     * since it is lateinit.
     */
    lateinit var data: IdentityBo

    @OnClick(R.id.btn_submit)
    fun onSubmit(v: View) {
        if (InputLineValidator.validateAll(il_username,  il_idcard)) {
            // The identity id, name, certificate number and mobile all come from data; only the
            // second and fifth arguments are what the user typed.
            createService().getOnlineRegisterInfo(data.identityId, il_username.text, data.name, data.cerNo, il_idcard.text, data.mobile)
            .subscribe { leRepIdentityResponce ->
                if (leRepIdentityResponce.state == "1") {
                    // Stored on data so that the getIdentity call below and the extras passed on
                    // both carry the new id.
                    data.secondIdentityId = leRepIdentityResponce.identityId
                    createService()
                    .getIdentity(data.secondIdentityId)
                    .subscribe {
                        // The fragment may be detached by the time the response arrives; then no
                        // screen is opened.
                        val hostActivity = activity ?: return@subscribe
                        // The freshly fetched identity goes under dataKey, while the original data
                        // travels as entData, with needConfim set true.
                        AnkoInternals.internalStartActivity(hostActivity, PersonResaultActivity::class.java, arrayOf(dataKey to  it, "needConfim" to true, "entData" to data))
                        hostActivity.finish()
                    }
                } else if (leRepIdentityResponce.state == "0") {
                    // continue with the face step
                    data.secondIdentityId = leRepIdentityResponce.identityId
                    val hostActivity = activity ?: return@subscribe
                    // Hands the whole data object on under dataKey and repeats the new id as pid,
                    // so the next screen starts at the face step.
                    AnkoInternals.internalStartActivity(hostActivity, AuthActivity::class.java, arrayOf(dataKey to data, "step" to PicType.face, "pid" to data.secondIdentityId, "needBackConfimData" to false))
                    // Any state other than the two strings handled above ends here with a toast
                    // showing that raw state, and the user stays on this screen.
                    hostActivity.finish()
                } else toast("未知状态${leRepIdentityResponce.state}")

            }

        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        data = arguments[dataKey] as IdentityBo
    }

    override fun onStart() {
        // Posted on every start as well as in initData, so coming back to this fragment posts the
        // saveContact tab event again.
        mEventBus.post(TabEvent(PicType.saveContact))
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
