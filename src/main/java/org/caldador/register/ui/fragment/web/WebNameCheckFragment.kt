package org.caldador.register.ui.fragment.web

import org.caldador.register.api.ApiConfig
import org.caldador.register.ui.base.BaseWebFragment

class WebNameCheckFragment : BaseWebFragment() {
    override fun getTitle(): String =
            "名称登记"

    override val baseUrl: String by lazy {
        ApiConfig.baseUrl
    }


    override fun onResultReceived(info: String) {


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
