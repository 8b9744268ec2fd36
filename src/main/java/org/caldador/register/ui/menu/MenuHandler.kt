package org.caldador.register.ui.menu

import org.caldador.register.ui.activity.HomeActivity
import org.caldador.register.ui.fragment.user.ItemData

/**
 * position in onMenuClick indexes menuItems, so both must keep the same order.
 */
interface MenuHandler {

    val menuItems: List<ItemData>

    fun onMenuClick(activity: HomeActivity, position: Int)
}
