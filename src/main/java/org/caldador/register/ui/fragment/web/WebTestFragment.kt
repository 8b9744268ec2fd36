/*
 * Web fragment with a fixed title that loads one fixed URL and discards any result string passed
 * back.
 */
package org.caldador.register.ui.fragment.web

import org.caldador.register.ui.base.BaseWebFragment

class WebTestFragment : BaseWebFragment() {
    override fun onResultReceived(info: String) {

    }

    override val title: String
        get() {
        return "下载测试"
    }

    private val url by lazy { "https://portal.example/ect/mobile/guidelisttest" }

    override fun getBaseUrl(): String {
        return url
    }


}
