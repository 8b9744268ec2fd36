package org.caldador.register.ui.activity

import org.caldador.register.ui.fragment.user.ItemData

/**
 * position in onItemClick indexes items, so both must keep the same order.
 */
interface PicTypeOrdinalMap {

    fun items(): List<ItemData>

    fun onItemClick(activity: HomeActivity, position: Int)
}
