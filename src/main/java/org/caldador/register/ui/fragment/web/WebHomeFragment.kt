package org.caldador.register.ui.fragment.web

import org.caldador.register.event.MessageEvent
import org.caldador.register.ui.base.BaseWebFragment

class WebHomeFragment: BaseWebFragment() {

    override val title: String
        get() = "业务确认"

    override fun initData() {
        super.initData()
    }

    override val url: String = "http://portal.example:27001/ect/mobile/mobileindex"

    override fun onInfo(info: String) {
    }

    override fun onVisible() {
        super.onVisible()
        mEventBus.c(MessageEvent("1"))
    }

    override fun onHidden() {
        super.onHidden()
        mEventBus.c(MessageEvent("1"))
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
