/*
 * Builds a four-tile home menu for the user held in data, shows that user's name and the current
 * date in the header, and sends each tapped index to its screen. Tiles 0 and 1 open list screens
 * that carry the user, and tile 2 passes only the fixed module id. Tile 3 first fetches the user's
 * own record from the service and opens the profile screen once that record arrives.
 */
package org.caldador.register.ui.fragment.el

import android.widget.TextView
import com.evnetix.kotlinlib.util.DateUtil
import org.caldador.register.nmg.R
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.event.createService
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.fragment.user.ItemData
import org.caldador.register.ui.fragment.user.MineFragment
import org.jetbrains.anko.startActivity

class OldAppFragment : BaseAppFragment<UserEntity>() {
    override val title: String
        get() {
        return "网上登记业务办理"
    }

    override fun getItems(): List<ItemData> {
        // The order of these entries is what onItemClick's indices 0 to 3 refer to, so reordering
        // the list changes which screen each tile opens.
        return listOf(
                ItemData(R.mipmap.ic_ent_home_query, "业务查询", 0),
                ItemData(R.mipmap.ic_ent_home_mybussiness, "办事指南"),
                ItemData(R.mipmap.ic_ent_home_showpic, "通知公告"),
                ItemData(R.mipmap.ic_ent_home_manager, "我的")
        )
    }

    override fun bindHeader(nameInfo: TextView, timeInfo: TextView) {
        nameInfo.text = "当前登陆用户:${data.userName}"
        // The date is read each time the header is bound and formatted with the pattern
        // yyyy-MM-dd, so it is year, month and day joined by dashes.
        timeInfo.text = "当前日期:${DateUtil.getFormateDate("yyyy-MM-dd")}"
    }
    override fun onItemClick(index: Int) {
        when (index) {
            0 -> activity?.startActivity<SingleTaskShowActivity>("data" to data, "class" to OldMyBussinessListFragment::class.java)

            1 -> activity?.startActivity<NomalShowActivity>("data" to data, "class" to OldGuidListFragment::class.java)

            // Unlike the other branches, this one passes the constant module id string as data
            // instead of the user entity.
            2 -> activity?.startActivity<NomalShowActivity>("data" to moduleId, "class" to OldNoticeListFragment::class.java)

            3 ->
                createService().getAboutMe(data.userId)
                        .subscribe {
                            // The module id is copied onto the fetched user before MineFragment
                            // opens. The screen opens only after getAboutMe emits, and is skipped
                            // if the fragment has lost its activity.
                            it.moduleId = moduleId
                            activity?.startActivity<NomalShowActivity>("data" to it, "class" to MineFragment::class.java)
                        }
        }
    }
    companion object {
        /**
         * This value lives in the companion object, so every instance of the fragment shares it,
         * both here and on the profile branch.
         */
        private val moduleId = "1"
    }
}
