/*
 * Runs a step-by-step identity photo flow. It reads an IdentityBo and an optional starting step
 * from the intent, shows a CardImgaeFragment for that step, and draws a row of progress tabs above
 * it. The tab row is rebuilt from scratch by refreshTabs, both in initData and whenever a TabEvent
 * reports a different step. Company steps (company, saveContact) get two tabs, and every other
 * step gets three (face, back, hand).
 */
package org.caldador.register.ui.activity

import android.support.percent.PercentRelativeLayout
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import cn.csrc.techsupport.ui.activity.BaseActionActivity

import com.evnetix.kotlinlib.util.Screen

import kotlinx.android.synthetic.main.activity_auth.*

import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.event.TabEvent
import org.caldador.register.event.TestEvent
import org.caldador.register.nmg.R
import org.caldador.register.ui.fragment.idauth.CardImgaeFragment
import org.caldador.register.ui.fragment.idauth.PicType
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthActivity : BaseActionActivity() {
    enum class State(val layoutId: Int) {
        current(R.layout.item_tab_current),
        select(R.layout.item_tab_select),
        nomal(R.layout.item_tab_nomal),
        last(R.layout.item_tab_last),
        currentLast(R.layout.item_tab_current_last),
    }

    lateinit var identity: IdentityBo
    private var picType: PicType? = null
    private var needBackConfirm: Boolean = true
    private val gapPercent: Float = 0.04f

    override fun getContentLayoutId(): Int = R.layout.activity_auth
    override fun getTitleText(): String = ""
    override fun isEventBusEnabled() = true
    override fun initData() {
        identity = intent.getSerializableExtra("data") as IdentityBo
        picType = intent.getSerializableExtra("step") as PicType?
        needBackConfirm = intent.getBooleanExtra("needBackConfimData", true)

        // An explicit "pid" extra wins, and without one the identity's own id is passed to the
        // fragment.
        val pid = intent.getStringExtra("pid") ?: identity.identityId

        //若不传类型，则根据是否公司进行默认
        picType = picType ?: if (identity.isCompany && needBackConfirm) PicType.company else PicType.face

        replaceFragmentWithBack(CardImgaeFragment(), false, "data" to identity, "type" to (picType as PicType), "pid" to pid)
        refreshTabs()

        // The title has three variants: company with back confirmation, company without it, and
        // personal.
        titleView.setText(when {
            identity.isCompany -> when (needBackConfirm) {
                true -> "法人股东身份确认"
                false -> "法定代表人身份确认"
            }
            else -> "个人身份确认"
        })
    }

    fun refreshTabs() {
        ll_tab.removeAllViews()

        // Tabs are added from the last index down to the first. In a RelativeLayout, later
        // children draw over earlier ones, so each lower-numbered tab sits on top of the widened
        // cell to its right.
        if (picType == PicType.saveContact || picType == PicType.company) {
            addTab("2.法定代表人信息", if (picType == PicType.saveContact) State.currentLast else State.last, 1, 2, false)
            addTab("1.上传营业执照", if (picType == PicType.company) State.current else State.select, 0, 2, picType == PicType.company)
        } else {
            addTab("3.手持身份证", if (picType == PicType.hand) State.currentLast else State.last, 2, 3, false)
            val state = when (picType) {
                PicType.face -> State.nomal
                PicType.back -> State.current
                else -> State.select
            }
            addTab("2.身份证反面", state, 1, 3, picType == PicType.hand)
            addTab("1.身份证正面", if (picType == PicType.face) State.current else State.select, 0, 3, picType != PicType.face)
        }
    }

    override fun onBackPressed() {
        // With confirmation enabled, it is requested only when the fragment back stack is empty,
        // so a back press inside the flow just pops a step.
        setBackConfirm((if (needBackConfirm) fragmentManager.backStackEntryCount == 0 else false))
        super.onBackPressed()
    }

    /**
     * Places one tab cell by percent width and left margin. Non-first cells are widened leftward
     * so they slide under their left neighbour. For example, the middle of three tabs without
     * noSpacing gets width 1/3 + 0.12 ≈ 0.453 and margin 1/3 − 0.1 ≈ 0.233.
     */
    fun addTab(name: String, state: State, index: Int, count: Int, noSpacing: Boolean) {
        val view = LayoutInflater.from(this).inflate(state.layoutId, ll_tab, false) as TextView
        view.text = name

        //必须使用PercentRelativeLayout
        val param = PercentRelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        val info = param.percentLayoutInfo

        info.widthPercent = 1f / count
        info.leftMarginPercent = info.widthPercent * index

        val firstCell = index == 0
        val lastCell = index == count - 1
        when {
            firstCell -> if (!noSpacing) {
                info.widthPercent
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
            }
            lastCell -> {
                // The last cell grows by one gap and starts one gap earlier. For three tabs that
                // gives width ≈ 0.373 and margin ≈ 0.627, with extra left padding to keep the text
                // clear of the overlap.
                info.widthPercent += gapPercent
                info.leftMarginPercent -= gapPercent
                // The gap fraction is turned into pixels by scaling Screen.WIDTH.
                view.setPadding(view.paddingLeft + (Screen.WIDTH * gapPercent).toInt(), view.paddingTop, view.paddingRight, view.paddingBottom)
            }
            else -> if (!noSpacing) {
                info.widthPercent += gapPercent * 3
                info.leftMarginPercent -= gapPercent * 2.5f
                view.setPadding(view.paddingLeft + (Screen.WIDTH * gapPercent * 2.5f).toInt(), view.paddingTop, view.paddingRight, view.paddingBottom)
            }
        }

        view.layoutParams = param
        ll_tab.addView(view)
    }

    override fun onStart() {
        super.onStart()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TestEvent) {
        // Events without data are ignored, and any others are shown as a toast.
        event.data?.let { showToast(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TabEvent) {
        // Repeated events for the current step do not rebuild the tabs.
        if (picType == null || event.step != picType) {
            picType = event.step
            refreshTabs()
        }
    }
}
