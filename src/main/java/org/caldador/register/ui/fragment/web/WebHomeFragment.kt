/*
 * Web fragment for a fixed index page. It posts the same MessageEvent, with payload 1, on the
 * shared event bus both when it becomes visible and when it is hidden.
 */
package org.caldador.register.ui.fragment.web

import org.caldador.register.event.MessageEvent
import org.caldador.register.ui.base.BaseWebFragment

class WebHomeFragment: BaseWebFragment() {

    override val title: String
        get() = "业务确认"

    override fun initData() {
        super.initData()
    }

    override fun getBaseUrl(): String = "http://portal.example:27001/ect/mobile/mobileindex"

    override fun onResultReceived(info: String) {
    }

    fun onVisible() {
        // Both visibility callbacks send identical events, so listeners cannot tell showing from
        // hiding by the message alone.
        mEventBus.post(MessageEvent("1"))
    }

    fun onHidden() {
        mEventBus.post(MessageEvent("1"))
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
