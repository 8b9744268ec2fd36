/*
 * Builds an enterprise user's home page as a ten-entry icon grid plus a header line. A tap is
 * routed by its index: positions 0 and 2 start `NomalShowActivity` with the `EntUser` itself,
 * position 1 starts `SingleTaskShowActivity` with a map of strings, and each starts with a
 * fragment class under "class". The header first shows a placeholder. It then asks the service for
 * the newest quick message, and `QuickMsgCallback` overwrites the placeholder when a result
 * arrives.
 */
package org.caldador.register.ui.fragment.el

import android.text.Html
import android.view.View
import android.widget.TextView
import org.caldador.register.entry.out.domain.QuickMsgBo
import org.caldador.register.entry.responce.EntUser
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.fragment.user.ItemData
import org.jetbrains.anko.startActivity
import rx.functions.Action1

class EntAppFragment:BaseAppFragment<EntUser>(){
    override val title: String get() = "内蒙古市场监管登记"
    override fun getItems(): List<ItemData> {
            // The order matters because onItemClick switches on the index. Positions 0–2 open
            // screens, and every other item shows the under-construction toast.
            return listOf(
                    ItemData(R.mipmap.ic_ent_home_query,"认证服务",0),
                    ItemData(R.mipmap.ic_ent_home_mybussiness,"我的业务"),
                    ItemData(R.mipmap.ic_ent_home_showpic,"电子营业执照"),
                    ItemData(R.mipmap.ic_ent_home_manager,"企业管理员"),
                    ItemData(R.mipmap.ic_ent_home_phone,"法定代表人\n移动电话"),
                    ItemData(R.mipmap.ic_ent_home_entdoc,"企业信用报告"),
                    ItemData(R.mipmap.ic_ent_home_mydoc,"我的档案"),
                    ItemData(R.mipmap.ic_ent_home_realt_ent,"关联企业"),
                    ItemData(R.mipmap.ic_ent_home_ent_notice,"企业公告"),
                    ItemData(R.mipmap.ic_ent_home_bussiness_degate,"业务委托")
            )
        }
    /**
     * This value is sent as the "modle" entry only when opening the business list; the header
     * request passes its own literal "3".
     */
    private val moduleCode = "3"

    override fun onItemClick(position: Int) {
        when(position){
            0->{
                // Extras are passed as pairs: the whole user object under "data" and the fragment
                // class to show under "class".
                activity?.startActivity<NomalShowActivity>("data" to data,"class" to EntAuthListFragment::class.java)
            }
            1->{
                // Unlike positions 0 and 2, this passes a three-entry string map with the user's
                // account id, company name and module code rather than the user object.
                activity?.startActivity<SingleTaskShowActivity>("data" to mapOf(
                        "gid" to data.accountId,
                        "entName" to data.entName,
                        "modle" to moduleCode
                ),"class" to EntMyBussinessListFragment::class.java)
            }
            2->{
                activity?.startActivity<NomalShowActivity>("data" to data,"class" to EntShowPicFragment::class.java)
            }
            else -> toast("正在建设，敬请期待！")
        }
    }

    override val needTitle: Boolean
        get() = false

    override fun bindHeader(nameInfo: TextView, timeInfo: TextView) {
        // The placeholder and hidden time line stay in place until the asynchronous request below
        // delivers a non-empty list.
        nameInfo.text = "最新认证服务信息:暂无"
        timeInfo.visibility = View.GONE
        //查看认证服务状态
        createService(this).getTopNQuickMsgs(data.accountId,"3",1)
                .subscribe(QuickMsgCallback(nameInfo))
    }

    //认证服务快捷信息
    private class QuickMsgCallback(val nameInfo:TextView) : Action1<Any> {

        /**
         * The service result arrives untyped, so it is cast to a list of `QuickMsgBo` before
         * display.
         */
        override fun call(t: Any?) {
            t as List<QuickMsgBo>
            showQuickMsg(t)
        }

        //显示认证信息
        private fun showQuickMsg(list: List<QuickMsgBo>) {
            // An empty list leaves the placeholder text unchanged.
            if (list.isNotEmpty()) {
                //只取第一个信息
                val getCurrentMsg = list[0]
                // `Html.fromHtml` renders any markup inside the message as styled text instead of
                // showing the tags.
                nameInfo.text = Html.fromHtml("最新认证服务信息:${getCurrentMsg.message}")
            }
        }
    }
}
