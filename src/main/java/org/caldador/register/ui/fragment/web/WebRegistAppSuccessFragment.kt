/*
 * Web fragment that shows a fixed login page with a state query parameter. It ignores its
 * arguments, and the lazy property only defers returning the constant.
 */
package org.caldador.register.ui.fragment.web

import org.caldador.register.ui.base.BaseWebFragment

class WebRegistAppSuccessFragment : BaseWebFragment() {
    override fun getBaseUrl() = pageUrl

    private val pageUrl: String by lazy {
        "http://portal.example:27001/ect/mobile/userLogin?state=01"
    }
    override val title: String
        get() = "认证结果"
    override fun onResultReceived(info: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
