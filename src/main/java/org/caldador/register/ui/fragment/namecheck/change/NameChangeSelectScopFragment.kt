/*
 * Lets a user adjust an existing name check by changing its business-scope job, its investor list,
 * or both, and then either save temporarily or submit. initData fills the header fields and loads
 * the job list from the server. It wires the two checkboxes to updateButtons, which shows each
 * section only while its box is checked. The scope view calls onClick to have the chosen job
 * checked by the server. saveOrSubmit takes either the changed or the original investors and job,
 * validates them, sends one save request and then navigates according to the mode.
 */
package org.caldador.register.ui.fragment.namecheck.change

import android.view.View
import butterknife.OnClick
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_checkname_change.*
import org.caldador.register.entry.responce.NameCheckChange
import org.caldador.register.entry.responce.namecheck.NameCheckDetail
import org.caldador.register.entry.responce.namecheck.NameCheckDetail.NameCheckapplyInfo
import org.caldador.register.entry.responce.namecheck.NameCheckQueryInfo
import org.caldador.register.entry.responce.namecheck.NameCheckQueryJobItem
import org.caldador.register.entry.responce.namecheck.PersonInfoJson
import org.caldador.register.event.ToClassEvent
import org.caldador.register.event.createService
import org.caldador.register.event.setVisible
import org.caldador.register.exception.PasserException
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.fragment.namecheck.NameCheckDetailFragment
import org.caldador.register.ui.fragment.namecheck.NameCheckListFragment
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Works on the NameCheckChange held in data, and passes itself to bindJobItems as the click
 * listener for the scope view's check action.
 */
class NameChangeSelectScopFragment() : BaseItemFragment<NameCheckChange>(), View.OnClickListener {
    /**
     * Assigned only inside the industry query callbacks, so reading it before a response arrives
     * throws because it is lateinit.
     */
    private lateinit var jobList: List<NameCheckQueryJobItem>
    /**
     * Clears the previous check result, then asks the server to check the selected job; status 0
     * marks the view successful, which saveOrSubmit requires while the scope box is checked.
     */
    override fun onClick(v: View?) {
        mtsv_maintype.resetStatus()
        val selectJob = mtsv_maintype.getSelectJob()
        createService().changeCheck(data.nameId, data.transactId, selectJob.uniteCode, selectJob.dm).subscribe {
            when (it.status) {
                0 -> mtsv_maintype.showSuccess()
                else -> mtsv_maintype.setError(it.msg)
            }
        }
    }

    override val title: String by lazy {
        "名称调整"
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_checkname_change
    }

    /**
     * Set only after a job-list response has been bound, so the checkbox listener skips a second
     * request once the list is in place.
     */
    private var loaded = false
    override fun initData() {
        bindQueryInfo(data.queryInfo)
        // With exactly one investor the investor section cannot be switched on; a null invList
        // gives a null size, so the box stays enabled.
        if (data.invList?.size == 1) {
            cb_person.isEnabled = false
            tv_only_one.setVisible(true)
        }
        if (!loaded)
            createService().queryIndustryByNameInd(data.nameId, data.transactId).subscribe {
                jobList = it.list
                // For an apply-info record the original job code is beforeIndustryCo, otherwise
                // industryCo; in both branches the default item uses industryCo as dm.
                if (data.queryJob is NameCheckapplyInfo) {
                    val queryJob = (data.queryJob as NameCheckapplyInfo)
                    mtsv_maintype.bindJobItems(queryJob.beforeIndustryCo,
                            NameCheckQueryJobItem().apply {
                                wb = queryJob.wb
                                uniteCode = queryJob.uniteCo
                                dm = queryJob.industryCo
                            }, jobList, this)
                } else {
                    val queryJob = data.queryJob
                    mtsv_maintype.bindJobItems(queryJob.industryCo,
                            NameCheckQueryJobItem().apply {
                                wb = queryJob.wb
                                uniteCode = queryJob.uniteCo
                                dm = queryJob.industryCo
                            }, jobList, this)
                }
                loaded = true
                // The investor box starts checked only when the investors already differ from the
                // original ones.
                cb_person.isChecked = psv_person.isShowDataChanged()
            }
        // Requests the job list only when the box is turned on while loaded is still false;
        // visibility is refreshed in every case.
        cb_maintype.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && !loaded)
                createService().queryIndustryByNameInd(data.nameId, data.transactId).subscribe {
                    jobList = it.list
                    if (data.queryJob is NameCheckDetail.NameCheckapplyInfo) {
                        val queryJob = (data.queryJob as NameCheckapplyInfo)
                        mtsv_maintype.bindJobItems(queryJob.beforeIndustryCo,
                                NameCheckQueryJobItem().apply {
                                    wb = queryJob.wb
                                    uniteCode = queryJob.uniteCo
                                    dm = queryJob.industryCo
                                }, jobList, this)
                    } else {
                        val queryJob = data.queryJob
                        mtsv_maintype.bindJobItems(queryJob.industryCo,
                                NameCheckQueryJobItem().apply {
                                    wb = queryJob.wb
                                    uniteCode = queryJob.uniteCo
                                    dm = queryJob.industryCo
                                }, jobList, this)

                    }
                    loaded = true
                }
            updateButtons()
        }
        cb_person.setOnCheckedChangeListener { buttonView, isChecked ->
            updateButtons()
        }
        // The view gets both the current and the original investors, which isShowDataChanged
        // compares and getOldPersonInfos returns.
        psv_person.setCountVisible(false)
        psv_person.setPersonsInfo(data.invList)
        psv_person.setOldPersonsInfoData(data.oldInvList)
        val queryJob = data.queryJob
        // Turns the scope box on when the stored job already differs from the original; this fires
        // the listener above, so it must stay after that listener is set.
        if (queryJob is NameCheckapplyInfo && queryJob.beforeIndustryCo != queryJob.industryCo) {
            cb_maintype.isChecked = true
        }
    }

    private fun updateButtons() {
        // The save and submit buttons appear while at least one section is on.
        ll_btn.setVisible(cb_person.isChecked || cb_maintype.isChecked)
        cv_person.setVisible(cb_person.isChecked)
        cv_maintype.setVisible(cb_maintype.isChecked)
    }

    private fun bindQueryInfo(info: NameCheckQueryInfo) {
        info.apply {
            tv_notNo.text = notNo
            tv_entName.text = entName
            tv_entType.text = orgForm
            tv_checkDate.text = checkDate
            tv_savePerTo.text = savePerTo
        }
        // Only an invTypeFlag of "2" switches the investor view into its other entity-type mode.
        psv_person.setEntType(info.invTypeFlag == "2")
    }

    @OnClick(R.id.btn_tmp)
    fun onTemp() {
        saveOrSubmit(true)
    }

    @OnClick(R.id.iv_back)
    fun onBack() {
        finish()
    }

    @OnClick(R.id.btn_submit)
    fun onSubmit() {
        // Submitting needs confirmation because the information cannot be changed afterwards.
        showMessage("提交后信息不能修改，确认提交么？", true) {
            saveOrSubmit(false)
        }
    }

    private fun saveOrSubmit(temporary: Boolean) {
        // With the scope section on, the selected job must first have passed the server check in
        // onClick.
        if (cb_maintype.isChecked) {
            if (!mtsv_maintype.isSuccess) {
                toast("请先检查名称")
                return
            }
        }
        val saveJson: List<PersonInfoJson>
        // With the investor section off, the original investors are sent, so the request always
        // carries a list.
        if (cb_person.isChecked)
            saveJson = psv_person.getPersonInfos(data.nameId)
        else
            saveJson = psv_person.getOldPersonInfos(data.nameId)
        // A temporary save may have no investors, but a submit needs at least one.
        if (!temporary && saveJson.size < 1) {
            toast("至少需要一个投资人")
            return
        }
        val invListStr = Gson().toJson(saveJson);
        // The job follows the same rule: the original job is used unless the scope section is on.
        val selectJob = if (cb_maintype.isChecked) mtsv_maintype.getSelectJob() else mtsv_maintype.getOldSelectJob()
        if (!temporary)
            // A submit must contain a real adjustment: either the investor section is on with
            // changed investors, or the business-scope section is on with a job different from the
            // original.
            if (!(cb_person.isChecked && psv_person.isShowDataChanged()) && !(cb_maintype.isChecked && mtsv_maintype.isJobChanged())) {
                toast("您未进行任何调整")
                return
            }
        // "1" saves temporarily, "2" submits
        createService().save(data.nameId, selectJob.dm, selectJob.uniteCode,
                if (temporary) "1" else "2", invListStr, data.transactId, data.userId, data.queryInfo.orgForm).doOnError {
            // A failure message is shown only for PasserException; other errors get no message
            // here.
            when (it) {
                is PasserException -> showMessage("${if (temporary) "暂存" else "提交"}失败")
            }
        }.subscribe {
            // On success, a submit opens the list screen in a SingleTaskShowActivity keyed by
            // userId, while a temporary save posts an event aimed at the detail fragment.
            showMessage("${if (temporary) "暂存" else "提交"}成功") {
                if (!temporary) {
                    val params = arrayOf(dataKey to data.userId,
                            "class" to NameCheckListFragment::class.java)
                    activity?.let {
                        AnkoInternals.internalStartActivity(it, SingleTaskShowActivity::class.java, params)
                    }
                } else
                    mEventBus.post(ToClassEvent(NameCheckDetailFragment::class.java))
            }
        }
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
