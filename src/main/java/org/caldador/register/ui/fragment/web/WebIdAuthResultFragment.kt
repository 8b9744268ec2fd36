/*
 * Shows the identity result web page, whose address ends with the result code from the arguments
 * under dataKey, so code "04" loads the page for 04; answers from the page are ignored.
 */
package org.caldador.register.ui.fragment.web

import org.caldador.register.ui.base.BaseWebFragment

class WebIdAuthResultFragment : BaseWebFragment() {
    override val title: String
        get() =
            "认证结果"


    override fun getBaseUrl() = pageUrl

    private val pageUrl: String by lazy {
        "http://portal.example:27001/ect/mobile/IdentityResult/" +
                arguments.getString(dataKey)

    }


    override fun onResultReceived(info: String) {


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
