/*
 * Hosts one BaseFragment named by the intent's class extra and, when the activity instance is
 * reused, rebuilds it from the new intent; back presses go to the fragment first.
 */
package org.caldador.register.ui.base

import android.content.Intent
import android.os.Bundle
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import com.evnetix.kotlinlib.util.App
import org.caldador.register.nmg.R

open class Single1Activity : BaseActionActivity() {


    override fun getContentLayoutId(): Int {
        return R.layout.activity_nomal_show
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Must precede initData, which reads intent; otherwise the old class and extras would be
        // rebuilt.
        setIntent(intent)
        initData()
    }

    override fun initData() {
        fragment = (intent.getSerializableExtra("class") as Class<*>).newInstance() as BaseFragment
        fragment.arguments = (intent.extras.clone() as Bundle)
        replaceFragment(fragment)
        App.getMainHandler().post { titleView.setText(fragment.title) }
    }

    override fun onBackPressed() {
        // A true result means the fragment handled back, so the activity stays open.
        if (!fragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        fragment.doDestory()
        super.onDestroy()
    }

    private lateinit var fragment: BaseFragment

    companion object
}
