/*
 * Shows the outcome of an identity confirmation held in an IdentityBo passed under the "data"
 * argument: a paged picture viewer with dot indicators, a status line, and a styled detail text
 * chosen by flag and by whether the identity is a company. onAttach must set state before initData
 * runs, because every member reads it. initPager sorts the pictures in place before the adapter
 * and the dots index into them by position. The replay button reopens AuthActivity with the
 * current state. The reset button, after confirmation, chains resetIdentityInfo and getIdentity,
 * posts an IdChangeEvent with the new id, and opens AuthActivity with the refetched identity.
 */
package org.caldador.register.ui.fragment.idauth

import android.app.Activity
import android.app.AlertDialog
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import butterknife.OnClick

import com.bumptech.glide.Glide
import com.evnetix.kotlinlib.util.App
import com.evnetix.kotlinlib.util.TextViewSpanHelp

import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.android.synthetic.main.fragment_card_resault.*

import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.entry.out.domain.IdentityPictureBo
import org.caldador.register.event.IdChangeEvent
import org.caldador.register.event.createService
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.AuthActivity
import org.caldador.register.ui.activity.PersonResaultActivity
import org.caldador.register.ui.base.BaseFragment
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity

/**
 * 实名名成功或者失败界面
 */
class CardResaultFragment : BaseFragment() {

    override fun getContentViewId() = R.layout.fragment_card_resault

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * initPager uses this to order the pictures. For example, if o1 is a company picture and o2
     * has type "002", the comparison is "000" against "002", which is negative, so the company
     * picture gets the earlier page.
     */
    private object PictureTypeComparator : Comparator<IdentityPictureBo> {
        override fun compare(o1: IdentityPictureBo, o2: IdentityPictureBo): Int {
            // A company picture, on either side, is compared as if its type were "000", so it sorts
            // ahead of every type whose code sorts after "000". Other types compare as strings.
            return (if (o1.type == PicType.company.type) "000" else o1.type).compareTo(if (o2.type == PicType.company.type) "000" else o2.type)
        }
    }

    /**
     * Reading this before onAttach throws. The reset flow also overwrites its identityId in place.
     */
    lateinit var state: IdentityBo

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The cast is not a safe cast, so a missing or differently typed "data" argument throws
        // here.
        state = (arguments["data"] as IdentityBo)
    }

    override fun initData() {
        initPager()
        tv_time.text = "上传时间:${state.submitDate ?: ""}"

        // Only flags 2 and 3 select the text and the icon. Flags 0, 1 and any other value leave
        // them unselected.
        tv_result.isSelected = state.flag == 2 || state.flag == 3
        iv_result.isSelected = state.flag == 2 || state.flag == 3

        // With lockSign "1" the reset controls are left untouched and only the replay button is
        // set. Otherwise, inside PersonResaultActivity, the activity's own resetView takes the
        // place of btn_reset: it is shown unless flag is 1 and is wired to onReset.
        if (state.lockSign == "1") {
            btn_replay.setVisible(state.flag == 2)
        } else {
            if (activity is PersonResaultActivity) {
                (activity as PersonResaultActivity).resetView?.setVisible(state.flag != 1)
                (activity as PersonResaultActivity).resetView?.setOnClickListener { onReset(it) }
                btn_reset.setVisible(false)
            } else {
                (activity as? PersonResaultActivity)?.resetView?.setVisible(false)
                btn_reset.setVisible(state.flag != 1)
            }
            btn_replay.setVisible(state.flag == 2)
        }

        // This runs after the visibility checks above and overrides them: for a company, a single
        // picture that is not isSuccess hides replay, even at flag 2.
        if (state.isCompany && state.pictures.any { !it.isSuccess }) {
            btn_replay.setVisible(false)
        }

        tv_result.text = when (state.flag) {
            0 -> "您的身份确认信息已经上传"
            1 -> "您的身份确认已经通过"
            2 -> "您的身份确认未通过审核"
            else -> "未知状态${state.flag}"
        }

        // The person branch also embeds a PersonRegistFragment, given the same state, for flags 0
        // and 1. The company branch only sets the text.
        if (!state.isCompany) {
            when (state.flag) {
                0 -> {
                    fl_person_regist.visibility = View.VISIBLE
                    replace(PersonRegistFragment(), R.id.fl_person_regist, addBackStack = false, params = *arrayOf("data" to state))
                    tv_other.text = TextViewSpanHelp.getSpan(activity, arrayListOf<TextViewSpanHelp.MyText>().apply {

                        add(TextViewSpanHelp.MyText("1、您的身份确认信息已提交，可以办理相关登记业务。\n" +
                                "2、请确保身份确认图片信息清晰，如不清晰可进行重新确认。\n" +
                                "3、在登记业务审核时，图片不清晰，将要求重新认证。\n", 16, R.color.black))

                    })
                }
                1 -> {
                    fl_person_regist.visibility = View.VISIBLE
                    replace(PersonRegistFragment(), R.id.fl_person_regist, addBackStack = false, params = *arrayOf("data" to state))
                    tv_other.text = TextViewSpanHelp.getSpan(activity, arrayListOf(
                            TextViewSpanHelp.MyText("上传时间:", 18, R.color.black),
                            TextViewSpanHelp.MyText("${state.createTime ?: ""}\n", 18, R.color.myblue),
                            TextViewSpanHelp.MyText("通过时间:", 18, R.color.black),
                            TextViewSpanHelp.MyText("${state.approverDate ?: ""}\n", 18, R.color.myblue)
                    ))
                }
                2 -> {
                    tv_other.text = TextViewSpanHelp.getSpan(activity, arrayListOf<TextViewSpanHelp.MyText>().apply {
                        add(TextViewSpanHelp.MyText("审批意见:\n", 18, R.color.black))
                        // Each picture adds two spans, both green when isSuccess and red
                        // otherwise. isFail is tested first, so a failed picture shows its
                        // approveMsg. Then comes "审核通过" for success, and "还未审核" when neither
                        // holds.
                        state.pictures.forEach {
                            add(TextViewSpanHelp.MyText("[${PicType.fromType(it.type).cnName}]审批意见:", 18,
                                    if (it.isSuccess) R.color.green else R.color.red))
                            add(TextViewSpanHelp.MyText("${if (it.isFail) it.approveMsg else if (it.isSuccess) "审核通过" else "还未审核"}\n",
                                    18, if (it.isSuccess) R.color.green else R.color.red))
                        }
                        add(TextViewSpanHelp.MyText("请重新提交身份确认材料", 18, R.color.red))
                    })
                }
                else -> {

                    // An unknown flag gives an empty span list, so the text is cleared.
                    tv_other.text = TextViewSpanHelp.getSpan(activity, arrayListOf<TextViewSpanHelp.MyText>())
                }
            }
        } else {
            tv_other.text = when (state.flag) {
                0 -> {
                    TextViewSpanHelp.getSpan(activity, arrayListOf(
                            TextViewSpanHelp.MyText("1、您的身份确认信息已提交，可以办理相关登记业务。\n" +
                                    "2、请确保身份确认图片信息清晰，如不清晰可进行重新确认。\n" +
                                    "3、在登记业务审核时，图片不清晰，将要求重新确认。\n", 16, R.color.darkgray)
                    ))
                }
                1 -> {
                    TextViewSpanHelp.getSpan(activity, arrayListOf(
                            TextViewSpanHelp.MyText("上传时间:", 18, R.color.black),
                            TextViewSpanHelp.MyText("${state.createTime ?: ""}\n", 18, R.color.myblue),
                            TextViewSpanHelp.MyText("通过时间:", 18, R.color.black),
                            TextViewSpanHelp.MyText("${state.approverDate ?: ""}\n", 18, R.color.myblue)
                    ))
                }
                2 -> {
                    TextViewSpanHelp.getSpan(activity, arrayListOf<TextViewSpanHelp.MyText>().apply {
                        add(TextViewSpanHelp.MyText("审批意见:\n", 18, R.color.black))
                        state.pictures.forEach {
                            add(TextViewSpanHelp.MyText("[${PicType.fromType(it.type).cnName}]审批意见:", 18,
                                    if (it.isSuccess) R.color.green else R.color.red))
                            add(TextViewSpanHelp.MyText("${if (it.isFail) it.approveMsg else if (it.isSuccess) "审核通过" else "还未审核"}\n",
                                    18, if (it.isSuccess) R.color.green else R.color.red))
                        }
                        add(TextViewSpanHelp.MyText("请重新提交身份确认材料", 18, R.color.red))
                    })
                }
                else -> {
                    TextViewSpanHelp.getSpan(activity, arrayListOf<TextViewSpanHelp.MyText>())
                }
            }
        }

    }

    @OnClick(R.id.btn_replay)
    fun onButton(v: View) {
        // Passes the unchanged state and finishes the hosting activity, so the back stack does not
        // return here.
        activity.startActivity<AuthActivity>("data" to state)
        activity.finish()
    }

    @OnClick(R.id.btn_reset)
    fun onReset(v: View) {
        AlertDialog.Builder(activity)
                .setTitle("确认重置")
                .setMessage("是否确定重置?重置之后将会清空以前上传的数据。")
                .setPositiveButton("确认重置") { dialog, _ ->
                    dialog.dismiss()
                    // The reset call emits the new identity id. That id is stored in state and
                    // announced on the event bus before getIdentity is requested with it, so any
                    // listener sees the new id before the refetch completes.
                    createService().resetIdentityInfo(state.identityId)
                            .flatMap {
                                state.identityId = it

                                mEventBus.post(IdChangeEvent(it))

                                createService().getIdentity(it)

                            }.subscribe {
                                // The refetched identity's picture list is emptied before it is
                                // handed to AuthActivity.
                                it.pictures = arrayListOf()
                                toast("重置成功")
                                // Nothing is opened once the fragment is detached.
                                activity?.startActivity<AuthActivity>("data" to it)
                                activity?.finish()
                            }
                }
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .show()
    }

    /**
     * Assigned only by initPager when there are at least two pictures. It holds each dot's view id
     * in page order, so the page listener can check the dot that matches the selected page.
     */
    lateinit var ballIds: MutableList<Int>

    /**
     * Caches one ImageView per page position, so positions run from 0 to 6 only.
     */
    private val imageViews = arrayOfNulls<ImageView>(7)

    private fun initPager() {

        // Sorts state.pictures itself rather than a copy, so every later index, including the
        // adapter's, follows the sorted order.
        Collections.sort(state.pictures, PictureTypeComparator)

        // Setting the limit to the picture count keeps every page instantiated. With 3 pictures
        // the limit is 3.
        vp_images.offscreenPageLimit = state.pictures.size

        vp_images.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                rg_balls.check(ballIds[position])
            }

        })

        vp_images.adapter = ImagePagerAdapter()

        if (state.pictures.size <= 1) {
            rg_balls.visibility = View.GONE
        } else {
            ballIds = arrayListOf()
            (0..state.pictures.size - 1).forEach { _ ->
                val view = LayoutInflater.from(activity).inflate(R.layout.item_ball, rg_balls, false)
                // The counter lives in the companion object, so ids keep rising across fragments.
                // A first fragment with 3 pictures takes 20000 to 20002, and the next one starts
                // at 20003.
                val id = ballIdGenerator.andIncrement
                view.id = id
                ballIds.add(id)
                rg_balls.addView(view)
            }
            // Marks the first dot so the indicator matches page 0 before any swipe.
            rg_balls.check(ballIds[0])
        }

    }

    private inner class ImagePagerAdapter : PagerAdapter() {

        override fun getCount() = state.pictures.size

        override fun isViewFromObject(view: View, `object`: Any) = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A cached view is reused, so a page that comes back after destroyItem keeps its image
            // and listener.
            if (imageViews[position] == null) {
                imageViews[position] = ImageView(container.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }
            }

            container.addView(imageViews[position])

            // load pages one after another, one second apart
            App.getMainHandler().postDelayed({
                // Position 0 loads after 1000 ms, position 1 after 2000 ms, and position 4 after
                // 5000 ms.
                loadImage(imageViews[position] as ImageView, ApiConfig.downloadUrl + state.pictures[position].fileId)
            }, 1000 * (position.toLong() + 1))


            // Tapping a page requests the same URL again, which gives another try after the error
            // image has been shown.
            imageViews[position]?.setOnClickListener {
                if (it is ImageView) {
                    loadImage(imageViews[position] as ImageView, ApiConfig.downloadUrl + state.pictures[position].fileId)
                }
            }

            return imageViews[position] as Any
        }


        /**
         * Only detaches the view. The imageViews cache still holds it for the next instantiateItem
         * at that position.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            (container as ViewPager).removeView(`object` as View)
        }
    }

    private fun loadImage(view: ImageView, imageUrl: String?) {
        if (imageUrl == null) {
            // A resource id of 0 clears whatever image the view showed.
            view.imageResource = 0
        } else {
            Log.e("pthot", "收到图片路径" + imageUrl)
            // Glide is asked to load only while the fragment is attached, so a delayed load that
            // fires after detach does nothing.
            if (activity != null) {
                Glide.with(view.context)
                        .load(imageUrl)
                        .error(R.mipmap.ic_load_error)
                        .into(view)
            }
        }
    }

    companion object {

        /**
         * Starts at 20000 and is shared by every instance. getAndIncrement hands each dot a
         * distinct id.
         */
        private val ballIdGenerator = AtomicInteger(20000)

    }

}
