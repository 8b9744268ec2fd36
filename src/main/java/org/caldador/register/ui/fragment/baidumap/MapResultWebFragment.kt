/*
 * Web fragment that supplies its page address through a lazy property. The argument lookup and log
 * run once per instance, when the base class first calls getBaseUrl.
 */
package org.caldador.register.ui.fragment.baidumap

import com.evnetix.kotlinlib.util.Timber
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseWebFragment

class MapResultWebFragment : BaseWebFragment() {
    // The passed path is only logged; a fixed address is loaded.
    override fun getBaseUrl() = pageUrl

    private val pageUrl: String by lazy {
        // arguments is used without a null check, so a fragment created without a bundle throws
        // here.
        Timber.e("http://portal.example:27001/ect/" + arguments.get(BaseActivity.dataKey))
        "http://portal.example:27001/ect//mobile/gtsetupName?regorg=150103005&domcountry=150103&longitude=111.620478&latitude=40.851761&dom=%E5%86%85%E8%92%99"
    }
    override val title: String
        get() = "登陆结果"
    override fun onResultReceived(info: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
