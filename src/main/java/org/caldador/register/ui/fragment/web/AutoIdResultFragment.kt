package org.caldador.register.ui.fragment.web

import com.evnetix.kotlinlib.util.Timber
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseWebFragment

class AutoIdResultFragment : BaseWebFragment() {
    override val url: String by lazy {
        Timber.e("http://portal.example:27001/ect/" + arguments.get(BaseActivity.dataKey))
        setSession(arguments.getString("session"))
        "http://portal.example:27001/ect/" + arguments.get(BaseActivity.dataKey)
    }
    override val title: String
        get() = "登陆结果"
    override fun onInfo(info: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
