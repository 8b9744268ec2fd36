/*
 * Checks an existing registration before a name change or creation, then opens the name-input
 * screen with the results. `onNext` validates the two input lines and sends them, with the region
 * code and user id, to `changeEntranceCheck`. A status of 0 stores `transactId` and `nameId` on
 * the shared `data` object and chains into `getNameBaseDetail`. Any other status shows the server
 * message and ends the chain empty. A detail result launches `NomalShowActivity` hosting
 * `NameCheckCreatInputFragment`, passing `data` and the detail map as extras.
 */
package org.caldador.register.ui.fragment.namecheck.change

import android.support.v4.view.ViewCompat
import android.view.View
import butterknife.OnClick
import kotlinx.android.synthetic.main.fragment_changename_checkinfo.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.request.NameCheckSelect
import org.caldador.register.entry.responce.namecheck.NameCheckDetail
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.namecheck.NameCheckCreatInputFragment
import org.caldador.register.uitls.InputLineValidator
import org.jetbrains.anko.startActivity
import rx.Observable

class NameCheckModifyCheckFragment : BaseItemFragment<NameCheckSelect>() {

    /**
     * The title is computed once, on first access, so a later change to `isCreat` does not update
     * it.
     */
    override val title: String by lazy { if (data.baseData.isCreat) "我要起名" else "我要改名" }

    override fun getContentViewId(): Int = R.layout.fragment_changename_checkinfo

    override fun initData() {
        // prefill test input in debug mode
        if (ApiConfig.debug) {
            il_no.text = "123456190001010000"
            il_regno.text = "100000000000000"
        }
    }

    @OnClick(R.id.rightPart)
    fun onNext(v: View) {
        // The animation starts on every tap, before validation and whatever its result: an
        // 11-pixel horizontal shift over 200 ms, after a 100 ms delay.
        ViewCompat.animate(il_no).translationX(11.0f).setDuration(200).setStartDelay(100).start()
        // The check request is only sent when `validateAll` returns true for both lines.
        if (InputLineValidator.validateAll(il_regno, il_no)) {
            createService(this)
                    .changeEntranceCheck(il_regno.text, il_no.text, data.regOrg.code, data.baseData.userId)
                    .flatMap {
                        // `flatMap` replaces the check response with the detail request, so the
                        // subscriber only ever sees a `NameCheckDetail`.
                        check ->
                        if (check.status == 0) {
                            // These ids are written into `data` before the detail fetch, so they
                            // reach the next screen inside the object passed under `dataKey`.
                            data.transactId = check.map.transactId
                            data.nameId = check.map.nameId
                            createService(this).getNameBaseDetail(check.map.transactId)
                        } else {
                            // The toast is posted to the view's queue, so it runs on the main
                            // thread whichever thread the `flatMap` runs on.
                            il_no.post { toast(check.msg) }
                            // An empty Observable completes without emitting, so the subscriber
                            // never runs and no screen opens.
                            Observable.empty<NameCheckDetail>()
                        }
                    }
                    .subscribe{
                        detail ->
                        val pairs = arrayOf(BaseFragment.dataKey to data, "detail" to detail.map)
                        // If the fragment is no longer attached when the detail arrives,
                        // `activity` is null and nothing is launched.
                        activity?.let {
                            // NomalShowActivity hosts the fragment class passed under "class"
                            val params = ArrayList<Pair<String, Any?>>()
                            params.addAll(pairs)
                            params.add("class" to NameCheckCreatInputFragment::class.java)
                            it.startActivity<NomalShowActivity>(*params.toTypedArray())
                        }
                    }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
