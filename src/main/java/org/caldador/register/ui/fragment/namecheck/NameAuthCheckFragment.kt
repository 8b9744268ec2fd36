/*
 * Takes a registration number and a name, queries the matching entity, and on success opens
 * NomalShowActivity hosting the next fragment for either adjusting or cancelling a name. The mode
 * comes from the NEXT_STEP argument read in initData, and it also sets the lazy title and the code
 * sent to queryEnt. In adjust mode three requests are chained and their results are combined into
 * a NameCheckChange. In cancel mode a single request supplies the entity record that is passed on.
 * The class of the target fragment travels as the "class" extra alongside the payload under
 * dataKey.
 */
package org.caldador.register.ui.fragment.namecheck

import butterknife.OnClick
import android.view.View
import kotlinx.android.synthetic.main.fragment_name_auth_check.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.responce.NameCheckChange
import org.caldador.register.entry.responce.namecheck.NameCheckDetail
import org.caldador.register.entry.responce.namecheck.NameCheckQueryInfo
import org.caldador.register.entry.responce.namecheck.NameCheckQueryJobInfo
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.namecheck.change.NameChangeSelectScopFragment
import org.caldador.register.ui.fragment.namecheck.del.NameDelInfoFragment
import org.caldador.register.uitls.InputLineValidator
import org.jetbrains.anko.internals.AnkoInternals

class NameAuthCheckFragment : BaseItemFragment<String>() {
    // 1: adjust the name, 2: cancel the name
    private var nextStep: Int = 0

    companion object {
    }

    /**
     * Being lazy, the title is computed on its first read and never again, so it matches the mode
     * only if it is first read after initData has set nextStep.
     */
    override val title: String by lazy {
        when(nextStep) {
            1 -> "我要调整"
            2 -> "我要注销"
            else -> "未知"
        }
    }

    override fun getContentViewId() = R.layout.fragment_name_auth_check

    override fun initData() {
        // Any Number under NEXT_STEP is accepted, so an Int or a Long argument both work; a
        // missing entry fails the cast and throws.
        nextStep = (arguments.get("NEXT_STEP") as Number).toInt()
        // prefilled test input in debug mode
        if (ApiConfig.debug) {
            il_regno.setText("0487979")
            il_name.setText("样例甲号商行")

            il_regno.setText("0067107")
            il_name.setText("样例乙号商行")

            il_regno.setText("0002153")
            il_name.setText("样例丙号商行")
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @OnClick(R.id.btn_next)
    fun onNext(v: View) {
        if(InputLineValidator.validateAll(il_regno, il_name)){
            // Mode 1 sends "13" and mode 2 sends "14"; data, inherited from the base class, is
            // passed as the third argument.
            createService().queryEnt(il_regno.text, il_name.text, data, when(nextStep) {
                1 -> "13"
                2 -> "14"
                else -> "未知"
            }).subscribe {
                // A failed query shows a toast with the response map's reason; a success supplies
                // the name and transaction ids that both branches need.
                if (it.isOk) {
                    // Both ids are captured here because the nested lambdas below shadow it with
                    // each later response.
                    val nameId = it.map.nameId
                    val transactId =  it.map.transactId
                    // Starts as an empty map, so it is non-null even though it is only filled
                    // inside the chain.
                    var detailMap = NameCheckDetail.NameCheckDetailMap()

                    when(nextStep) {
                        1 -> {
                            var queryInfo: NameCheckQueryInfo? = null
                            // The flatMaps run in order, and each one saves its response in a
                            // captured local before starting the next request. The final subscribe
                            // can therefore combine all three results, and queryInfo is already
                            // set when !! reads it.
                            createService()
                            .queryForForm(nameId)
                            .flatMap {
                                queryInfo = it.map
                                createService().getNameBaseDetail(transactId)
                            }
                            .flatMap {
                                detailMap = it.map
                                createService().getInvInfo(nameId, transactId)
                            }
                            .subscribe {
                                // Only the last response's isOk is checked here; its rsInvs list
                                // is combined with the investor list and the apply info taken from
                                // detailMap.
                                if (it.isOk) {
                                    val pairs = arrayOf<Pair<String, Any?>>(
                                            dataKey to NameCheckChange(transactId, nameId, data, queryInfo!!, detailMap.invList, it.map.rsInvs, detailMap.applyInfo as NameCheckQueryJobInfo.NameCheckQueryJob))
                                    val hostActivity = activity
                                    if (hostActivity != null) {
                                        // Copying the pairs into a list lets the "class" extra be
                                        // appended after the payload before the list is turned
                                        // back into an array for the launch.
                                        val list = ArrayList<Pair<String, Any?>>()
                                        list.addAll(pairs)
                                        list.add("class" to NameChangeSelectScopFragment::class.java)
                                        AnkoInternals.internalStartActivity(hostActivity, NomalShowActivity::class.java, list.toTypedArray())
                                    }
                                } else
                                    toast(it.msg)

                            }
                        }

                        2 -> {
                            createService().getEnt(it.map.nameId).subscribe {
                                // The returned record has the queried name id and the caller's
                                // data written into it, then is passed on whole under dataKey.
                                it.map.nameId = nameId
                                it.map.userId = data
                                val pairs = arrayOf<Pair<String, Any?>>(dataKey to it.map)
                                val hostActivity = activity
                                if (hostActivity != null) {
                                    val list = ArrayList<Pair<String, Any?>>()
                                    list.addAll(pairs)
                                    list.add("class" to NameDelInfoFragment::class.java)
                                    AnkoInternals.internalStartActivity(hostActivity, NomalShowActivity::class.java, list.toTypedArray())
                                }
                            }
                        }
                    }

                } else
                    toast(it.map.reason)
            }
        }
    }
}
