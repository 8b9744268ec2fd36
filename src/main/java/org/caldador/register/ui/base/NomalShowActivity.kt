/*
 * Hosts one BaseFragment chosen by the launching intent and takes its title and back-confirmation
 * setting from that fragment.
 */
package org.caldador.register.ui.base

import android.os.Bundle
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import com.evnetix.kotlinlib.util.App
import org.caldador.register.nmg.R

open class NomalShowActivity : BaseActionActivity() {

    private var needOnBackConfirm: Boolean = false

    override fun getContentLayoutId(): Int {
        return R.layout.activity_nomal_show
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun setBackConfirm(needConfirm: Boolean) {
        needOnBackConfirm = needConfirm
    }

    override fun isBackConfirm(): Boolean {
        return needOnBackConfirm
    }

    override fun initData() {
        // The intent must carry a class extra naming a BaseFragment subclass with a public no-arg
        // constructor; the fragment gets a copy of all extras as arguments.
        fragment = (intent.getSerializableExtra("class") as Class<*>).newInstance() as BaseFragment
        fragment.arguments = (intent.extras.clone() as Bundle)
        // The force flag turns confirmation off on both fragment and activity; otherwise the
        // activity copies the fragment's choice.
        if (intent.getBooleanExtra(BaseActivity.forceNotBackKey, false)) {
            fragment.needOnBackConfim = false
            setBackConfirm(false)
        } else {
            setBackConfirm(fragment.needOnBackConfim)
        }
        replaceFragment(fragment)
        // Posted to the main handler, so the title is read after initData returns.
        App.getMainHandler().post { titleView.setText(fragment.title) }
    }

    override fun onDestroy() {
        // fragment is lateinit, so initData must have run before this.
        fragment.doDestory()
        super.onDestroy()
    }

    private lateinit var fragment: BaseFragment

    companion object
}
