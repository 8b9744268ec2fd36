/*
 * Lets the user choose a business type and a market-subject type from two spinners, or type a
 * subject name instead, then fetches the matching guide download list and opens it in
 * OldGuidSecondListFragment. initData loads the dictionary behind both spinners, from
 * InvestorTypeCache when it is set or from the service when it is null. tv_more toggles the name
 * field, and that field's visibility picks the path on confirm. When the field is hidden, the two
 * spinner values are used directly. When it is shown, the service first looks up the name's type
 * category. Both paths end in the same getGuideDownloadList call.
 */
package org.caldador.register.ui.fragment.el

import android.widget.ArrayAdapter
import kotlinx.android.synthetic.main.fragment_old_guid_more.*
import org.caldador.register.nmg.R
import org.caldador.register.api.InvestorTypeCache
import org.caldador.register.entry.OldGuidDics
import org.caldador.register.event.createService
import org.caldador.register.event.setVisible
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.jetbrains.anko.startActivity
import rx.Observable

/**
 * 办事指南=> 更多界面
 */
class OldGuidMoreFragment : BaseFragment() {
    override val title: String
        get() {
        return "市场主体类型"
    }
    override fun getContentViewId(): Int {
        return R.layout.fragment_old_guid_more
    }

    override fun initData() {
        (if (InvestorTypeCache.oldGuideDics == null) createService().getGuideDict() else Observable.just(InvestorTypeCache.oldGuideDics))
                .subscribe {
                    sp_bussiness.adapter = ArrayAdapter<OldGuidDics.DicItem?>(activity, android.R.layout.simple_spinner_item, it?.opType)
                    sp_company.adapter = ArrayAdapter<OldGuidDics.DicItem?>(activity, android.R.layout.simple_spinner_item, it?.entType)
                    // The adapters exist only after the dictionary emits, and then index 0
                    // preselects the first option of each list.
                    sp_bussiness.setSelection(0)
                    sp_company.setSelection(0)
                }
        tv_more.setOnClickListener {
            et_input.setVisible(!et_input.isShown)
        }
        btn_confirm.setOnClickListener {
            // The business type always comes from the spinner, in both the manual path and the
            // spinner path.
            val operateType = (sp_bussiness.selectedItem as OldGuidDics.DicItem).value
            if (et_input.isShown) {
                // An empty name ends the click here with an error on the field, and a hidden field
                // skips this check entirely.
                if (et_input.text.isNullOrEmpty()) {
                    et_input.error = "主体名称不能为空"
                    et_input.requestFocus()
                    return@setOnClickListener
                }
            }
            // Visibility is sampled once here, so toggling the field while a request is in flight
            // does not change the chosen path.
            val isManual = et_input.isShown
            (
                    if (!isManual) {
                        val tmp = sp_company.selectedItem as OldGuidDics.DicItem
                        Observable.just(Pair<String, String>(operateType, tmp.value))
                    } else {
                        createService().getEntType(et_input.text.toString()).flatMap {
                            val dicItem = OldGuidDics.DicItem()
                            dicItem.value = it.entTypeCategory
                            // getPosition compares a new DicItem holding only value against the
                            // adapter's items using equals, so whether the spinner moves depends
                            // on how DicItem defines equality.
                            sp_company.setSelection((sp_company.adapter as ArrayAdapter<OldGuidDics.DicItem>).getPosition(dicItem))
                            Observable.just(Pair<String, String>(operateType, it.entTypeCategory))
                        }
                    }
                    ).flatMap {
                // Each branch emits one pair of operation type and subject type, so this single
                // call serves both.
                createService().getGuideDownloadList(it.first, it.second)
            }.subscribe {
                // Opens only after the list arrives, and is skipped if the fragment no longer has
                // an activity.
                activity?.startActivity<NomalShowActivity>("data" to it, "class" to OldGuidSecondListFragment::class.java)
            }
        }
    }
}
