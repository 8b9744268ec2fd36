/*
 * Shows one name-check record and submits its cancellation with a reason. `initData` copies the
 * record's fields into labels. `onSubmit` requires a non-empty reason, then calls `saveEnt` with
 * the record's `nameId`, the reason and `userId`. On success it shows a message whose callback
 * opens the list screen in `SingleTaskShowActivity`. On failure it shows the server message and
 * the user stays on this screen.
 */
package org.caldador.register.ui.fragment.namecheck.del

import butterknife.OnClick
import kotlinx.android.synthetic.main.fragment_checkname_del_info.*
import org.caldador.register.entry.responce.namecheck.NameCheckQueryInfo
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.fragment.namecheck.NameCheckListFragment
import org.jetbrains.anko.startActivity

class NameDelInfoFragment : BaseItemFragment<NameCheckQueryInfo>() {
    override val title: String
        get() = "名称注销"

    override fun getContentViewId(): Int = R.layout.fragment_checkname_del_info


    override fun initData() {
        // `initData` fills the labels from the `data` record held by the base class.
        showInfo(data)
    }

    private fun showInfo(info: NameCheckQueryInfo) {
        tv_notNo.text = info.notNo
        tv_entName.text = info.entName
        // The organisation form, `orgForm`, is shown in the `tv_entType` label.
        tv_entType.text = info.orgForm
        tv_checkDate.text = info.checkDate
        tv_savePerTo.text = info.savePerTo
        tv_name.text = info.userName
    }

    @OnClick(R.id.btn_submit)
    fun onSubmit() {
        // Only an empty reason is rejected, because just the length is checked. A reason made only
        // of spaces passes.
        if (et_resaon.text.length == 0) {
            et_resaon.error = "原因不能为空"
            et_resaon.requestFocus()
            return
        }

        // `saveEnt` receives the record's `nameId`, the trimmed-free reason text and the record's
        // `userId`, in that order.
        createService(this).saveEnt(data.nameId,
                et_resaon.text.toString(), data.userId)
                .subscribe {
                    map ->
                    if (map.isOk) {
                        // Navigation is passed to `showMessage` as its callback rather than run
                        // directly after the call.
                        showMessage("注销成功") {
                            // The list screen receives just the userId under dataKey, not the
                            // whole record.
                            val pairs = arrayOf(BaseFragment.dataKey to data.userId)
                            // If the fragment has been detached, `activity` is null and nothing is
                            // launched.
                            activity?.let {
                                // SingleTaskShowActivity hosts the fragment class passed under "class"
                                val params = ArrayList<Pair<String, Any?>>()
                                params.addAll(pairs)
                                params.add("class" to NameCheckListFragment::class.java)
                                it.startActivity<SingleTaskShowActivity>(*params.toTypedArray())
                            }
                        }
                    } else {
                        // On failure the server's `msg` is shown and no navigation happens.
                        showMessage(map.msg)
                    }
                }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
