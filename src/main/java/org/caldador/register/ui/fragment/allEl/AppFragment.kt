/*
 * Builds the home screen of the registration module from BaseAppFragment, supplying its menu
 * labels, header texts and a hint line, and routes each menu tap to a screen. The user record in
 * data supplies the user name, user id and identity id that each route passes on, and identityId
 * is kept current by IdChangeEvent. Several routes first fetch data through createService and only
 * open their screen once that request emits.
 */
package org.caldador.register.ui.fragment.allEl

import android.widget.TextView
import com.evnetix.kotlinlib.util.DateUtil
import com.evnetix.kotlinlib.util.TextViewSpanHelp
import org.caldador.register.api.InvestorTypeCache
import org.caldador.register.entry.responce.PeopleEntity
import org.caldador.register.event.IdChangeEvent
import org.caldador.register.event.createService
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.AuthGuidActivity
import org.caldador.register.ui.activity.PersonResaultActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.fragment.el.BaseAppFragment
import org.caldador.register.ui.fragment.el.ConfimListFragment
import org.caldador.register.ui.fragment.el.EntMyBussinessListFragment
import org.caldador.register.ui.fragment.el.OldAppFragment
import org.caldador.register.ui.fragment.el.OldNoticeListFragment
import org.caldador.register.ui.fragment.idauth.OldLoginFragment
import org.caldador.register.ui.fragment.user.ItemData
import org.caldador.register.ui.fragment.user.MineFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class AppFragment : BaseAppFragment<PeopleEntity>() {
    /**
     * Sent with the business-list route under the key "modle" and copied onto the getAboutMe
     * result, so screens opened from here know which module they belong to.
     */
    private val moduleId = "2"

    override val title: String
        get() = "内蒙古市场监管登记"

    /**
     * Rebuilt on every call; onItemClick indexes this list by position, so the order here decides
     * which label each position yields.
     */
    override fun getItems(): List<ItemData> {
        return listOf(
                ItemData(R.mipmap.ic_ent_home_query, "我的业务", 0),
                ItemData(R.mipmap.ic_ent_home_manager, "我的"),
                ItemData(R.mipmap.ic_ent_home_person_auth, "身份确认"),
                ItemData(R.mipmap.ic_ent_home_confim, "业务确认"),
                ItemData(R.mipmap.ic_ent_home_phone, "网上登记服务")
        )
    }

    /**
     * The name comes from the current data record and the date is formatted as yyyy-MM-dd at the
     * moment the header is bound.
     */
    override fun bindHeader(nameInfo: TextView, timeInfo: TextView) {
        nameInfo.text = "当前登陆用户:${data.userName}"
        timeInfo.text = "当前日期:${DateUtil.getFormateDate("yyyy-MM-dd")}"
    }

    override fun initData() {
        // The base setup runs first; the hint lines below then use view!!, which throws if the
        // fragment's view has not been created yet.
        super.initData()
        view!!.findViewById<TextView>(R.id.tv_info).setVisible()

        // The span is built from two pieces, the sentence at size 14 and the "文件上传" piece with its
        // own extra settings, so both show in the one TextView.
        view!!.findViewById<TextView>(R.id.tv_info).text = (TextViewSpanHelp.getSpan(
                activity,
                listOf(
                       TextViewSpanHelp.MyText("温馨提示：未提交和退回修改的业务，申请人可以在我的业务中点击记录进入详情页，进行" ,14),
                        TextViewSpanHelp.MyText("文件上传", 14, Int.MAX_VALUE, false, true)
                )
        ))


    }

    override val needEvent: Boolean
        get() = true

    /**
     * Runs on the main thread, so data.identityId changes in step with the UI and later identity
     * lookups use the newest id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIdentityIdChange(event: IdChangeEvent) {
        data.identityId = event.id
    }

    override fun onItemClick(position: Int) {
        // Branches are matched on the menu label, not the position, so a label renamed in
        // getItems must be renamed here too or its tap does nothing.
        when (getItems()[position].name) {
            "身份确认" -> {
                // The identity request is asynchronous and only its success callback is handled;
                // the screen opens when the result arrives.
                createService(this).getIdentity(data.identityId).subscribe {
                    // A flag of -1 opens AuthGuidActivity and 0, 1 or 2 open
                    // PersonResaultActivity; any other flag value opens nothing.
                    when (it.flag) {
                        -1 -> startActivity<AuthGuidActivity>("data" to it, BaseFragment.getForceNotBackConfimKey() to true)
                        1 -> startActivity<PersonResaultActivity>("data" to it, BaseFragment.getForceNotBackConfimKey() to true)
                        0 -> startActivity<PersonResaultActivity>("data" to it, BaseFragment.getForceNotBackConfimKey() to true)
                        2 -> {
                            startActivity<PersonResaultActivity>("data" to it, BaseFragment.getForceNotBackConfimKey() to true)
                        }
                    }

                }


            }
            "业务确认" -> {
                // The fetched identity is passed as "data" to SingleTaskShowActivity, which is
                // told to host ConfimListFragment.
                createService(this).getIdentity(data.identityId).subscribe {
                    activity?.startActivity<SingleTaskShowActivity>("data" to it, BaseFragment.getForceNotBackConfimKey() to true, "class" to ConfimListFragment::class.java)
                }
            }
            "我的业务" -> {
                // No request is made here; the list screen receives the user id as "gid", the user
                // name as "entName" and the module id, for example "2", as "modle".
                activity?.startActivity<SingleTaskShowActivity>(
                        "data" to mapOf(
                                "gid" to data.userId,
                                "entName" to data.userName,
                                "modle" to moduleId
                        ),
                        BaseFragment.getForceNotBackConfimKey() to true,
                        "class" to EntMyBussinessListFragment::class.java
                )
            }
            "??" -> {
                activity?.startActivity<NomalShowActivity>(
                        "data" to mapOf(
                                "gid" to data.userId,
                                "entName" to data.userName,
                                "modle" to moduleId
                        ),
                        BaseFragment.getForceNotBackConfimKey() to true,
                        "class" to EntMyBussinessListFragment::class.java
                )
            }
            "通知公告" -> {
                activity?.startActivity<NomalShowActivity>(
                        "data" to moduleId,
                        BaseFragment.getForceNotBackConfimKey() to true,
                        "class" to OldNoticeListFragment::class.java
                )
            }
            "我的" -> {
                // The about-me result has moduleId set on it before it is handed to MineFragment.
                createService(this).getAboutMe(data.userId).subscribe {
                    it.moduleId = moduleId
                    // activity is null once the fragment is detached, and in that case nothing is
                    // started when the response arrives late.
                    activity?.startActivity<NomalShowActivity>(
                            "data" to it,
                            BaseFragment.getForceNotBackConfimKey() to true,
                            "class" to MineFragment::class.java
                    )
                }

            }

            "办事指南" -> {
                activity?.startActivity<NomalShowActivity>(
                        "data" to moduleId,
                        BaseFragment.getForceNotBackConfimKey() to true,
                        "class" to GuidSecondListFragment::class.java
                )
            }
            "网上登记服务" -> {
                // A null userId in the shared InvestorTypeCache means no one is signed in, so the
                // login fragment opens with no data; otherwise the cached user is passed to
                // OldAppFragment.
                if(InvestorTypeCache.currentUser.userId==null) {
                    activity?.startActivity<NomalShowActivity>("class" to OldLoginFragment::class.java)
                }else {
                    activity?.startActivity<NomalShowActivity>("data" to InvestorTypeCache.currentUser,
                            "class" to OldAppFragment::class.java)
                }
            }

        }
    }

}
