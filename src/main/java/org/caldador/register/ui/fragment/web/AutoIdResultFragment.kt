/*
 * Loads a result page whose path comes from the dataKey argument. Before that, it stores an
 * optional session cookie for the host so the page request carries it.
 */
package org.caldador.register.ui.fragment.web

import com.evnetix.kotlinlib.util.Timber
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseWebFragment

class AutoIdResultFragment : BaseWebFragment() {
    override fun getBaseUrl() = pageUrl

    private val pageUrl: String by lazy {
        Timber.e("http://portal.example:27001/ect/" + arguments.get(BaseActivity.dataKey))
        // The cookie is set inside the lazy initializer, so it is in place before the URL is
        // returned. With no session argument, no cookie is set.
        arguments.getString("session")?.let { setWebCookie("http://portal.example:27001/ect/", it) }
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
