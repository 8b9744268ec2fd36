/*
 * Hosts a liveness-check screen split into a top and a bottom fragment, both driven by one state
 * value. Launch and each new intent show the start state. The result of a launched activity shows
 * success on RESULT_OK and the start state otherwise. showState swaps both fragments in one
 * transaction, passing them the intent's extras, and on success hands the image data to the
 * registered callback.
 */
package org.caldador.register.ui.activity.silent

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import com.sensetime.liveness.silent.SilentLivenessImageHolder
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.silent.fragment.BottomButtonFragment
import org.caldador.register.ui.activity.silent.fragment.StartPageFragment

class SilentActivity : BaseActionActivity() {

    // 页面fragment, 分为上下两部分
    private var startPageFragment: StartPageFragment? = null
    private var bottomButtonFragment: BottomButtonFragment? = null


    override fun getTitleText(): String {
        return "活体检测"
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_silent
    }

    override fun initData() {
    }

    override fun initView() {
        // 默认显示未开始页面
        showState(stateStartDetect, intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so later reads of intent see its extras instead of the launching
        // ones.
        setIntent(intent)
        showState(stateStartDetect, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 传递活检的返回码
        val intent = data ?: Intent()
        // The raw result code goes to the fragments under extraErrorCode; requestCode is never
        // checked, so any returning activity drives the state, and RESULT_CANCELED falls to the
        // start page.
        intent.putExtra(extraErrorCode, resultCode)
        // 活体步骤完成
        when (resultCode) {
            // 活体检测成功
            Activity.RESULT_OK -> {
                showState(stateSuccess, intent)
            }

            // 否则，显示未开始页面
            else -> {
                showState(stateStartDetect, intent)
            }
        }
    }

    private fun showState(state: Int, intent: Intent?) {
        val transaction = supportFragmentManager.beginTransaction()
        if (state == stateStartDetect) {
            // 未开始状态
            if (startPageFragment == null) {
                startPageFragment = StartPageFragment()
            }
            // Copies only when the intent has extras and the fragment already holds an arguments
            // bundle; otherwise nothing is copied.
            copyExtrasToArguments(startPageFragment, intent)
            transaction.replace(R.id.layout_top, startPageFragment!!)
        } else if (state == stateSuccess) {
            // 检测成功状态, 提示检测成功, 调用回调
            if (startPageFragment == null) {
                startPageFragment = StartPageFragment()
            }
            copyExtrasToArguments(startPageFragment, intent)
            transaction.replace(R.id.layout_top, startPageFragment!!)
            // The toast comes before the callback, which receives this activity and the image data
            // held by SilentLivenessImageHolder.
            toast2(getString(R.string.txt_detect_success))
            // 调用回调
            SilentCallbackHolder.callback?.onImageReady(this, SilentLivenessImageHolder.getImageData())
        }
        // 底部按钮
        if (bottomButtonFragment == null) {
            bottomButtonFragment = BottomButtonFragment();
        }
        // 将状态传递给底部按钮页面
        val bundle = intent ?: Intent()
        // When an intent is given, this writes into that intent itself, so the state stays in its
        // extras.
        bundle.putExtra("extra_state", state)
        copyExtrasToArguments(bottomButtonFragment, bundle)
        transaction.replace(R.id.layout_bottom, bottomButtonFragment!!)
        // Commits even if the activity state was already saved, and accepts that the change may be
        // lost when the activity is recreated.
        transaction.commitAllowingStateLoss()
    }


    private fun copyExtrasToArguments(fragment: Fragment?, intent: Intent?) {
        val bundle = intent?.extras ?: return
        val arguments = fragment?.arguments ?: return
        arguments.putAll(bundle)
    }


    companion object {

        val extraErrorCode = "extra_result_code"

        // 开始
        val stateStartDetect = 0
        // 检测成功
        private val stateSuccess = 1

    }

}
