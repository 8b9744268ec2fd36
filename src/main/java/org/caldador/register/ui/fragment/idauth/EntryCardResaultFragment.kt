/*
 * Shows the result of an identity submission: upload time, review status, and a swipeable pager of
 * its pictures with one radio dot per picture. It also lets the user reset the submission or
 * confirm it. The "data" and "entData" arguments are read in onAttach, so they must be present
 * before initData runs. Pictures are sorted by type, and each page's ImageView is built once,
 * cached, and loaded after a delay that grows with its position. Reset opens AuthActivity at the
 * face step, and confirm opens PersonResaultActivity; both then finish the host activity.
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

import java.util.Collections
import java.util.Comparator
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.android.synthetic.main.fragment_card_ent_resault.*

import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.entry.out.domain.IdentityPictureBo
import org.caldador.register.event.IdChangeEvent
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.AuthActivity
import org.caldador.register.ui.activity.PersonResaultActivity
import org.caldador.register.ui.base.BaseFragment
import org.jetbrains.anko.startActivity

class EntryCardResaultFragment : BaseFragment() {
  /**
   * Identity whose status and pictures are shown; reset and confirm use its identityId.
   */
  lateinit var state: IdentityBo
  /**
   * Identity passed back to AuthActivity after a reset; its id is also submitted on confirm.
   */
  lateinit var entData: IdentityBo
  /**
   * Dot view ids in page order, so page index N maps to ballIds[N]; filled only when there is more
   * than one picture.
   */
  lateinit var ballIds: MutableList<Int>
  /**
   * Page views cached by position, with room for 100 positions.
   */
  private val imageViews: Array<ImageView?> = arrayOfNulls(100)

  override fun getContentViewId() = R.layout.fragment_card_ent_resault

  override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    // The casts throw if an argument is missing or has another type.
    state = arguments.get("data") as IdentityBo
    entData = arguments.get("entData") as IdentityBo
  }

  override fun initData() {
    initPictureViews()
    tv_time.text = "上传时间:${state.submitDate ?: ""}"
    // Flags 2 and 3 both give the highlighted look, but only flags 0, 1 and 2 have text; any other
    // flag leaves the text empty.
    tv_result.isSelected = state.flag == 2 || state.flag == 3
    iv_result.isSelected = state.flag == 2 || state.flag == 3
    tv_result.text = when (state.flag) {
      0 -> "您的身份确认信息已经上传"
      1 -> "您的身份确认已经通过"
      2 -> "您的身份确认未通过审核"
      else -> ""
    }
  }

  private fun initPictureViews() {
    // Sorts in place, so both the pages and the dots follow type order.
    Collections.sort(state.pictures, Comparator<IdentityPictureBo> { l, r -> l.type.compareTo(r.type) })
    vp_images.apply {
      // Keeps every page attached, so cached views are not removed while swiping.
      offscreenPageLimit = state.pictures.size
      setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) = Unit
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
        override fun onPageSelected(position: Int) {
          val id = ballIds[position]
          rg_balls.check(id)
        }
      })
    }.adapter = ImagePagerAdapter()
    if (state.pictures.size <= 1) {
      rg_balls.visibility = View.GONE
    } else {
      ballIds = mutableListOf()
      for (i in 0..state.pictures.size - 1) {
        val ball = LayoutInflater.from(activity).inflate(R.layout.item_ball, rg_balls, false)
        // Ids come from a counter shared by all instances, e.g. a first fragment with three
        // pictures takes 20000–20002 and the next starts at 20003.
        val id = idGenerator.andIncrement
        ball.id = id
        ballIds.add(id)
        rg_balls.addView(ball)
      }
      // Checks the first dot to match the initial page 0.
      rg_balls.check(ballIds[0])
    }
  }


  private fun loadPicture(view: ImageView, s: String?) {
    if (s == null) {
      view.setImageResource(0)
    } else {
      Log.e("pthot", "收到图片路径$s")
      // Skips the load once the fragment has no activity.
      activity?.let {
        Glide.with(view.context).load(s).error(R.mipmap.ic_load_error).into(view)
      }
    }
  }

  private inner class ImagePagerAdapter : PagerAdapter() {
    override fun getCount() = state.pictures.size
    override fun isViewFromObject(view: View, obj: Any) = view == obj
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      // Each position's view is built once and reused when the page is instantiated again.
      if (imageViews[position] == null) {
        imageViews[position] = ImageView(container.context).apply {
          scaleType = ImageView.ScaleType.FIT_CENTER
          layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
      }
      container.addView(imageViews[position])
      // Staggers downloads: page 0 loads after 1000 ms, page 2 after 3000 ms.
      App.getMainHandler().postDelayed({
        loadPicture(imageViews[position] as ImageView, ApiConfig.downloadUrl + state.pictures[position].fileId)
      }, (position + 1).toLong() * 1000)

      // Tapping a page loads its picture again, e.g. after the error image was shown.
      imageViews[position]?.setOnClickListener { view ->
        if (view is ImageView) {
          loadPicture(imageViews[position] as ImageView, ApiConfig.downloadUrl + state.pictures[position].fileId)
        }
      }
      return imageViews[position] as Any
    }

    /**
     * Only detaches the view; the cached copy in imageViews stays.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
      (container as ViewPager).removeView(obj as View)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  @OnClick(R.id.btn_reset)
  fun onButton(v: View) {
    AlertDialog.Builder(activity).apply {
      setTitle("确认重置")
      setMessage("是否确定重置?重置之后将会清空以前上传的数据。")
      setPositiveButton("确认重置", { dialog, _ ->
        dialog.dismiss()
        // The reset returns a new id, which is broadcast and stored as secondIdentityId before
        // that identity is fetched.
        createService(this@EntryCardResaultFragment).resetIdentityInfo(state.identityId)
          .flatMap {
            mEventBus.post(IdChangeEvent(it))
            entData.secondIdentityId = it
            createService(this@EntryCardResaultFragment).getIdentity(it)
          }
          .subscribe {
            it.pictures = mutableListOf()
            toast("重置成功")
            entData.secondIdentityId = it.identityId
            // Keeps only company-type pictures in entData for AuthActivity.
            entData.pictures = entData.pictures.filter {
              it.type == PicType.company.type
            }
            // Nothing is opened once the fragment is detached.
            activity?.startActivity<AuthActivity>("data" to entData, "step" to PicType.face, "pid" to it.identityId, "needBackConfimData" to false)
            activity?.finish()
          }
      })
      // The dialog can only be closed through its buttons.
      setCancelable(false)
      setNegativeButton("取消", null)
    }.show()


  }

  @OnClick(R.id.btn_sure)
  fun onSubmit(v: View) {
    // After submitting, entData's identity is fetched again so the result screen shows the updated
    // record.
    createService(this).submitCpIdentity(entData.identityId, state.identityId).flatMap { createService(this).getIdentity(entData.identityId) }.subscribe {
      activity?.startActivity<PersonResaultActivity>("data" to it)
      activity?.finish()
    }
  }

  companion object {
    private val idGenerator = AtomicInteger(20000)
  }
}
