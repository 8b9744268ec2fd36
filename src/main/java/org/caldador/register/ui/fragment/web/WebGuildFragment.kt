/*
 * Shows the guide list web page with an empty title; results sent back from the page are ignored.
 */
package org.caldador.register.ui.fragment.web

import org.caldador.register.ui.base.BaseWebFragment

/**
 *指南
 */
class WebGuildFragment : BaseWebFragment() {
    override fun getBaseUrl(): String = "http://portal.example:27001/ect/mobile/guidelist"
    override val title: String
        get() {
        return ""
    }

    override fun onResultReceived(info: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
