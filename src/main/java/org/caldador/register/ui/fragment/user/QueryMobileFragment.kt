/*
 * Collects a name and an ID card number and queries the mobile record for them. On success it
 * swaps in ModifyMobileFragment and passes the result under BaseFragment.dataKey. The data string
 * picks the personal or the company layout.
 */
package org.caldador.register.ui.fragment.user

import com.evnetix.kotlinlib.base.BaseApi
import kotlinx.android.synthetic.main.fragment_query_mobile.*
import org.caldador.register.event.apiClient
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.uitls.InputLineValidator

class QueryMobileFragment : BaseItemFragment<String>() {
    override val title: String
        get() {
        return "更换手机号码"
    }

    override fun getContentViewId() = layoutByType

    /**
     * Computed once, on first access, when getContentViewId runs; any data other than
     * personalType, companyType included, gets the company layout.
     */
    private val layoutByType: Int by lazy {
        if (data == personalType) {
            R.layout.fragment_query_mobile
        } else {
            R.layout.fragment_query_mobile_company
        }
    }

    /**
     * Typed values are kept in the arguments bundle so that onStart can put them back when the
     * fragment starts again.
     */
    override fun onPause() {
        super.onPause()
        arguments.putString("il_name", il_name.text)
        arguments.putString("il_idcard", il_idcard.text)
    }

    override fun onStart() {
        super.onStart()
        il_name.text = arguments.getString("il_name")
        il_idcard.text = arguments.getString("il_idcard")
    }

    override fun initData() {
        btn_confirm.setOnClickListener {
            if (InputLineValidator.validateAll(il_name,
                            il_idcard)
            ) {
                // The query result becomes the data of ModifyMobileFragment.
                apiClient.queryMobileModify(il_idcard.text, il_name.text).subscribe { replace(ModifyMobileFragment(), BaseApi.nomalFlId, true, BaseFragment.dataKey to it) }
            }
        }
    }

    companion object {
        val personalType = "1"
        val companyType = "2"
    }
}
