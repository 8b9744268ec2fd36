package org.caldador.register.ui.fragment.web

import org.caldador.register.ui.base.BaseWebFragment

class WebIdAuthResultFragment : BaseWebFragment() {
    override fun getTitle(): String =
            "认证结果"


    override val baseUrl: String by lazy {
        "http://portal.example:27001/ect/mobile/IdentityResult/" +
                arguments.getString(DATA)

    }


    override fun onResultReceived(info: String) {


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
