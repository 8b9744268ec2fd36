/*
 * Web fragment that appends the dataKey argument to a fixed base path and loads it. It sets no
 * cookie and logs nothing.
 */
package org.caldador.register.ui.fragment.web

import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseWebFragment

class FaceLoginResultFragment : BaseWebFragment() {
    override fun getBaseUrl() = pageUrl

    private val pageUrl: String by lazy {
        "http://portal.example:27001/ect/" + arguments.get(BaseActivity.dataKey)
    }
    override val title: String
        get() = "登陆结果"
    override fun onResultReceived(info: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
