/*
 * Fragment where the user fills in the investor list for a name-check entry, then temporarily
 * saves it or submits it. The "detail" argument seeds the form, but investor data from a sticky
 * NameCheckTempEvent takes priority when it is present. Both buttons go through saveOrSubmit. It
 * checks the investor count (submit only), serializes the investors with Gson and posts a
 * NameCheckSavedEvent. It then calls the save or submit service with codes read from the radio
 * groups.
 */
package org.caldador.register.ui.fragment.namecheck

import android.app.Activity
import android.widget.RadioGroup
import butterknife.OnClick
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_checkname_creat_more.*
import org.caldador.register.entry.request.NameCheckInput
import org.caldador.register.entry.responce.namecheck.NameCheckDetail
import org.caldador.register.event.NameCheckSavedEvent
import org.caldador.register.event.NameCheckTempEvent
import org.caldador.register.event.createService
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class NameCheckCreatMoreFragment : BaseItemFragment<NameCheckInput>() {

    private var detailMap: NameCheckDetail.NameCheckDetailMap? = null

    override val title: String
        get() = "填写补充信息"

    override val needEvent: Boolean
        get() = true

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // When "detail" is absent, detailMap stays null and fillFormData falls back to rb_nz and
        // an empty investor list.
        detailMap = arguments.get("detail") as NameCheckDetail.NameCheckDetailMap?
    }

    override fun getContentViewId(): Int = R.layout.fragment_checkname_creat_more

    override fun initData() {
        // The listener is registered before fillFormData calls check, so that initial selection
        // also sets ll_ssww visibility and the psv_person type.
        rg_enttype.setOnCheckedChangeListener { _, _ ->
            ll_ssww.setVisible(rg_enttype.checkedRadioButtonId == R.id.rb_wz)
            psv_person.setEntType(rg_enttype.checkedRadioButtonId == R.id.rb_wz)
        }
        fillFormData()
    }

    @OnClick(R.id.tv_back)
    fun onBack() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.tv_temp)
    fun onTemp() {
        saveOrSubmit(true)
    }

    @OnClick(R.id.tv_submit)
    fun onSubmit() {
        // saveOrSubmit(false) runs only from this confirmation callback.
        showMessage("提交后信息不能修改，确认提交么？", true) {
            saveOrSubmit(false)
        }

    }

    private fun saveOrSubmit(isTemp: Boolean) {
        val personInfos = psv_person.getPersonInfos(data.saveResult.nameId)
        // Count rules apply only to submission. Without wz, one investor blocks submit. With wz,
        // two investors block it. Temp save accepts any count.
        if (!isTemp)
            if (!psv_person.wz) {
                if (personInfos.size < 2) {
                    showMessage("至少要有两个投资人")
                    return
                }
            } else {
                if (personInfos.size != 1) {
                    showMessage("有且只能有一个投资人")
                    return
                }
            }
        val json = Gson().toJson(personInfos)
        // Posted before the service call, whatever its outcome.
        mEventBus.post(NameCheckSavedEvent(psv_person.showData))
        if (isTemp)
            // Each code is "2" when its radio button (rb_wz, rb_yes) is checked, otherwise "1".
            createService().saveOrUpdateInvEnt(
                data, json, data.saveResult.nameTypeCo,
                if (rg_enttype.checkedRadioButtonId == R.id.rb_wz) "2" else "1",
                if (rg_ssww.checkedRadioButtonId == R.id.rb_yes) "2" else "1"
            ).subscribe {
                toast("暂存成功")
            }
        else
            createService().submitNameCheck(
                data, json, data.saveResult.nameTypeCo,
                if (rg_enttype.checkedRadioButtonId == R.id.rb_wz) "2" else "1",
                if (rg_ssww.checkedRadioButtonId == R.id.rb_yes) "2" else "1"
            ).subscribe {
                // When not ok, it.msg is shown. When ok but not passed, the first rule message is
                // shown. When passed, the list screen opens after the dialog is dismissed.
                if (it.isOk())
                    if (it.map.pass)
                        showMessage("提交成功，还需等待系统审核结果，请半小时之后查看审核结果") {
                            // Opens SingleTaskShowActivity with the userId under dataKey and
                            // NameCheckListFragment under "class".
                            activity?.let { context ->
                                val params = arrayListOf<Pair<String, Any?>>(dataKey to data.selectData.baseData.userId)
                                params.add("class" to NameCheckListFragment::class.java)
                                AnkoInternals.internalStartActivity(context, SingleTaskShowActivity::class.java, params.toTypedArray())
                            }
                        }
                    else showMessage(it.map.result[0].ruleMsg)
                else showMessage(it.msg)
            }
    }

    private var savedData: NameCheckTempEvent? = null

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSavedDatas(data: NameCheckTempEvent) {
        // Kept so fillFormData prefers it. Removing the sticky event stops it from being delivered
        // again on a later registration.
        savedData = data
        mEventBus.removeStickyEvent(data)
        psv_person.setShowData(data.data)
    }

    private fun fillFormData() {
        // Only an invTypeCo of "2" selects rb_wz. Anything else, including null, selects rb_nz.
        rg_enttype.check(if (detailMap?.entInfo?.invTypeCo == "2") R.id.rb_wz else R.id.rb_nz)
        if (savedData?.data != null)
            psv_person.setShowData(savedData?.data!!)
        else
            psv_person.setPersonsInfo(detailMap?.invList ?: emptyList(), false)
    }

}
