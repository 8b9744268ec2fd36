/*
 * A home screen with a three-tab bottom bar that swaps fragments on selection. Index 1 shows
 * UserAppFragment. Index 2 requests the current user's profile through getAboutMe and shows
 * MineFragment with the result once it arrives. Any other index, and reselecting the current tab,
 * does nothing. initData builds the tabs, registers this activity as the listener, then selects
 * index 1.
 */
package org.caldador.register.ui.activity

import me.majiajie.pagerbottomtabstrip.PagerBottomTabLayout
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectListener
import org.caldador.register.api.InvestorTypeCache
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.fragment.user.MineFragment
import org.caldador.register.ui.fragment.user.UserAppFragment

class UserHomeActivity : BaseActivity(), OnTabItemSelectListener {

    override fun onRepeatClick(index: Int, tag: Any?) {

    }

    override fun onSelected(index: Int, tag: Any?) {
        when (index) {

            1 -> {
                replaceFragment(UserAppFragment())
            }
            2 -> {
                // MineFragment replaces the current fragment only when the request emits. Each
                // selection of index 2 issues a new request.
                createService().getAboutMe(InvestorTypeCache.currentUser.userId).subscribe {
                    replaceFragment(MineFragment(), "data" to it)
                }
            }
            else -> {
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_home
    }

    override fun initData() {
        val tabController = (findViewById(R.id.pbt_table) as PagerBottomTabLayout).builder()
                .addTabItem(android.R.drawable.ic_menu_compass, "应用", resources.getColor(R.color.tabBg))
                .addTabItem(android.R.drawable.ic_menu_compass, "通知", resources.getColor(R.color.tabBg))
                .addTabItem(android.R.drawable.ic_menu_search, "我", resources.getColor(R.color.tabBg))
                .build()
        tabController.addTabItemClickListener(this)
        // Selecting after the listener is registered makes the initial index-1 fragment appear
        // through onSelected.
        tabController.setSelect(1)
    }

}
