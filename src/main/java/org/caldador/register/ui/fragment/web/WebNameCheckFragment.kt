/*
 * Shows the name registration page at ApiConfig.baseUrl and ignores any result the page reports.
 */
package org.caldador.register.ui.fragment.web

import org.caldador.register.api.ApiConfig
import org.caldador.register.ui.base.BaseWebFragment

class WebNameCheckFragment : BaseWebFragment() {
    override val title: String
        get() =
            "名称登记"

    override fun getBaseUrl() = pageUrl

    private val pageUrl: String by lazy {
        ApiConfig.baseUrl
    }


    override fun onResultReceived(info: String) {


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
