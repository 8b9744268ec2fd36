/*
 * Maps taps on the home menu to screens. items() supplies the eight entries in display order, and
 * onItemClick takes the tapped index and starts the matching activity, passing a fragment class
 * under "class" and any argument under a data key. Entries that need a signed-in user read
 * InvestorTypeCache.currentUser, and when its userId is null they send the user to a login
 * fragment. One entry fetches profile data over the network first and opens its screen only when
 * the result arrives.
 */
package org.caldador.register.ui.menu

import org.caldador.register.api.InvestorTypeCache
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.HomeActivity
import org.caldador.register.ui.activity.IDAuthHomeActivity
import org.caldador.register.ui.activity.IDAuthHomeActivityNew
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.fragment.allEl.GuidSecondListFragment
import org.caldador.register.ui.fragment.el.EntLoginFragment
import org.caldador.register.ui.fragment.el.OldMyBussinessListFragment
import org.caldador.register.ui.fragment.el.OldNoticeListFragment
import org.caldador.register.ui.fragment.idauth.OldLoginFragment
import org.caldador.register.ui.fragment.namecheck.NameCheckListFragment
import org.caldador.register.ui.fragment.namecheck.NameCheckLoginFragment
import org.caldador.register.ui.fragment.user.ItemData
import org.caldador.register.ui.fragment.user.MineFragment
import org.jetbrains.anko.startActivity

/**
 * Holds no state. Everything it needs is read from the activity or the user cache at tap time, so
 * one instance can serve any HomeActivity.
 */
class HomeMenu : MenuHandler {
    // The "class" extra names the fragment that the host activity shows.
    override fun onItemClick(activity: HomeActivity, position: Int) {
        // Each case matches the item at the same index in items; positions outside 0 to 7 do
        // nothing.
        when (position) {

            // A null userId means no one is logged in, so the login screen opens instead of the
            // list.
            0 -> if (InvestorTypeCache.currentUser.userId == null) {
                // Example: with no user logged in, tapping position 0 opens NomalShowActivity with
                // only the class extra and no data.
                activity.startActivity<NomalShowActivity>("class" to NameCheckLoginFragment::class.java)
            } else {
                // Passes the userId under BaseFragment's data key rather than the literal "data"
                // key used by the other cases.
                activity.startActivity<SingleTaskShowActivity>(
                        BaseFragment.dataKey to InvestorTypeCache.currentUser.userId,
                        "class" to NameCheckListFragment::class.java)
            }
            1 -> {
                // Same login check as case 0, but here the whole currentUser object is passed as
                // "data".
                if (InvestorTypeCache.currentUser.userId == null) {
                    // A logged-out user here gets OldLoginFragment, not the NameCheckLoginFragment
                    // used by case 0.
                    activity.startActivity<NomalShowActivity>("class" to OldLoginFragment::class.java)
                } else {
                    // Anko puts the user object into the intent's extras, so its type must be one
                    // Anko accepts as an extra, such as Serializable or Parcelable.
                    activity.startActivity<SingleTaskShowActivity>(
                            "data" to InvestorTypeCache.currentUser,
                            "class" to OldMyBussinessListFragment::class.java)
                }
            }
            2 -> {
                // EntLoginFragment opens on every tap, with no check of currentUser.
                activity.startActivity<NomalShowActivity>("class" to EntLoginFragment::class.java)
            }
            3 -> {
                // Cases 3 and 4 open different activities; only case 4 passes the "data" flag.
                activity.startActivity<IDAuthHomeActivityNew>()
            }
            4 -> {
                activity.startActivity<IDAuthHomeActivity>("data" to true)
            }
            5 -> {
                // Cases 5 and 6 share defaultGuideId but show different fragments.
                activity.startActivity<NomalShowActivity>("data" to activity.defaultGuideId, "class" to OldNoticeListFragment::class.java)
            }
            6 -> {
                // defaultGuideId is read from the activity at tap time, not when items() is built.
                activity.startActivity<NomalShowActivity>("data" to activity.defaultGuideId, "class" to GuidSecondListFragment::class.java)
            }
            7 -> {
                // The same null-userId check as cases 0 and 1 leads to OldLoginFragment, the login
                // screen of case 1.
                if (InvestorTypeCache.currentUser.userId == null) {
                    activity.startActivity<NomalShowActivity>("class" to OldLoginFragment::class.java)
                } else {
                    // Network fetch; MineFragment opens only once getAboutMe emits a result, not
                    // when the item is tapped.
                    activity.createService()
                            .getAboutMe(InvestorTypeCache.currentUser.userId)
                            .subscribe {
                                // Set on the fetched object before it is handed to MineFragment as
                                // its data.
                                it.moduleId = "1"
                                // The fetched object, now carrying moduleId "1", is passed as
                                // data. If nothing is emitted, nothing opens.
                                activity.startActivity<NomalShowActivity>("data" to it, "class" to MineFragment::class.java)
                            }
                }
            }
        }
    }

    /**
     * Built anew on every read; items from index 3 on share one icon and differ only by label.
     */
    override fun items(): List<ItemData>
        = listOf(
                ItemData(R.mipmap.ic_ent_home_manager, "自主预查"),
                ItemData(R.mipmap.ic_ent_home_query, "业务进度查询"),
                ItemData(R.mipmap.ic_ent_home_ent_notice, "电子执照应用"),
                ItemData(R.mipmap.ic_ent_home_realt_ent, "身份确认"),
                ItemData(R.mipmap.ic_ent_home_realt_ent, "业务确认"),
                ItemData(R.mipmap.ic_ent_home_realt_ent, "通知公告"),
                ItemData(R.mipmap.ic_ent_home_realt_ent, "办事指南"),
                ItemData(R.mipmap.ic_ent_home_realt_ent, "账号信息")
        )
}
