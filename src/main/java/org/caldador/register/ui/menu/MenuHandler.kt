package org.caldador.register.ui.menu

import org.caldador.register.ui.activity.HomeActivity
import org.caldador.register.ui.fragment.user.ItemData

/**
 * position in onItemClick indexes items, so both must keep the same order.
 */
interface MenuHandler {

    fun items(): List<ItemData>

    fun onItemClick(activity: HomeActivity, position: Int)
}
