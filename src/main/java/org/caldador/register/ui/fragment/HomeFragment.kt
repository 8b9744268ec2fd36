/*
 * Home screen fragment: a banner whose height is scaled from the display width cycles through two
 * images every five seconds, and a set of buttons each opens a different screen. Most buttons
 * start a host activity with a fragment class under the "class" extra, and some also pass this
 * fragment's data. The btn_ent_login button instead opens a WeChat mini program, or shows a
 * message when WeChat is not installed.
 */
package org.caldador.register.ui.fragment

import android.view.View
import butterknife.OnClick
import butterknife.Optional
import com.donkingliang.banner.CustomBanner
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.fragment_home.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.AnnouncementLoginHomeActivity
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.base.Single1Activity
import org.caldador.register.ui.base.WebViewActivity
import org.caldador.register.ui.fragment.allEl.GuidSecondListFragment
import org.caldador.register.ui.fragment.el.EntLoginFragment
import org.caldador.register.ui.fragment.el.OldNoticeListFragment
import org.caldador.register.ui.fragment.idauth.OldLoginFragment
import org.caldador.register.ui.fragment.namecheck.NameCheckLoginFragment
import org.caldador.register.ui.fragment.web.WebBussinessQueryFragment
import org.caldador.register.ui.fragment.web.WebConfimFragment
import org.caldador.register.ui.fragment.web.WebIDAuthLoginFragment
import org.caldador.register.ui.fragment.web.WebReplaceEntFragment
import org.jetbrains.anko.startActivity

class HomeFragment : BaseItemFragment<String>() {
    override val title: String get() = "首页"

    override fun getContentViewId(): Int
        = R.layout.fragment_home

    private val bannerImages: List<Int> = listOf(R.mipmap.ic_bannar_1, R.mipmap.ic_bannar_2)

    override fun initData() {
        // 按720宽的设计稿等比计算banner高度
        val width = activity.windowManager.defaultDisplay.width / 720.0
        // Example: a 1080 px wide display gives a factor of 1.5 and a banner 510 px tall; toInt
        // drops any fractional part.
        val height = 340 * width
        val params = banner.layoutParams
        params.height = height.toInt()
        banner.layoutParams = params

        (banner as CustomBanner<Int>).setPages(BannerImageViewCreator(), bannerImages)
        (banner as CustomBanner<Int>).startTurning(5000)
        home_notify_new.setVisible(false)
        // INVISIBLE rather than GONE keeps the view's space in the layout, and an invisible view
        // receives no taps, so its click branch cannot be reached while hidden.
        tv_replace_ent.visibility = View.INVISIBLE
        if (ApiConfig.strictMode) return
    }

    @OnClick(R.id.btn_notify, R.id.btn_guid, R.id.btn_assert, R.id.btn_ent_login,
            R.id.btn_net_regist,R.id.btn_bussiness_do,R.id.btn_bussiness_comfim,R.id.tv_announce,R.id.tv_announce_notify,R.id.tv_namecheck,R.id
            .tv_replace_ent)
    @Optional
    fun onAllClick(v: View) {
        // Each id in the annotation has a branch here; the tv_announce and btn_assert branches
        // call startActivity on the fragment itself rather than through the nullable activity.
        when (v.id) {
            R.id.tv_replace_ent -> {
                activity?.startActivity<Single1Activity>("class" to WebReplaceEntFragment::class.java)
            }
            R.id.tv_namecheck -> {
                activity?.startActivity<NomalShowActivity>("class" to NameCheckLoginFragment::class.java)
            }

            R.id.tv_announce_notify -> {
                activity?.startActivity<NomalShowActivity>("class" to EntLoginFragment::class.java)
            }

            R.id.tv_announce -> {
                startActivity<AnnouncementLoginHomeActivity>("data" to true)
            }

            R.id.btn_bussiness_do -> {
                activity?.startActivity<Single1Activity>("class" to WebBussinessQueryFragment::class.java)
            }
            R.id.btn_bussiness_comfim -> {
                activity?.startActivity<Single1Activity>("class" to WebConfimFragment::class.java)
            }
            R.id.btn_net_regist -> {
                activity?.startActivity<NomalShowActivity>("class" to OldLoginFragment::class.java)
            }
            // btn_notify and btn_guid forward this fragment's data under the "data" extra along
            // with the fragment class.
            R.id.btn_notify -> {
                activity?.startActivity<NomalShowActivity>("class" to OldNoticeListFragment::class.java, "data" to data)
            }
            R.id.btn_assert -> {
                startActivity<WebViewActivity>("class" to WebIDAuthLoginFragment::class.java)
            }
            R.id.btn_ent_login -> {
                launchMiniProgram()
            }
            R.id.btn_guid -> {
                activity?.startActivity<NomalShowActivity>("class" to GuidSecondListFragment::class.java, "data" to this.data)
            }
        }
    }

    fun launchMiniProgram() {
        // A new IWXAPI is created with the configured app id each time the button is pressed.
        val api: IWXAPI = WXAPIFactory.createWXAPI(activity, ApiConfig.miniAppId)
        if (api.isWXAppInstalled) {
            val req = WXLaunchMiniProgram.Req()
            req.userName = ApiConfig.miniAppUserName
            req.path = ApiConfig.miniAppHomePath
            // Targets the release build of the mini program; the user name and home path come from
            // ApiConfig.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开
            // 开发版，体验版和正式版
            api.sendReq(req)
        } else {
            // Without WeChat installed no request is sent; the message tells the applicant to
            // install WeChat to get the licence through the mini program.
            showMessage("尊敬的申请人，您可以通过微信小程序下载使用电子营业执照，请先下载微信。", false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
