/*
 * Shows the business-licence replacement page at a fixed address, leaves page operations to the
 * base fragment and ignores reported results.
 */
package org.caldador.register.ui.fragment.web

import org.caldador.register.ui.base.BaseWebFragment

class WebReplaceEntFragment : BaseWebFragment() {
    override val title: String
        get() =
            "更换新版营业执照"

    override fun getBaseUrl(): String = "http://portal.example:27001/ect/mobile/ChangeLogin"


    override fun handleOprate1(json: String) {
        super.handleOprate1(json)
    }


    override fun onResultReceived(info: String) {


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
