/*
 * Hosts one BaseFragment named by the intent's class extra and takes its title from that fragment;
 * unlike Single1Activity, it does not rebuild on a new intent.
 */
package org.caldador.register.ui.base

import android.os.Bundle
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import com.evnetix.kotlinlib.util.App
import org.caldador.register.nmg.R

open class WebViewActivity : BaseActionActivity() {


    override fun getContentLayoutId(): Int {
        return R.layout.activity_nomal_show
    }

    override fun getTitleText(): String {
        return ""
    }


    override fun initData() {
        fragment = (intent.getSerializableExtra("class") as Class<*>).newInstance() as BaseFragment
        // Arguments are a copy of the whole extras bundle, including the class entry.
        fragment.arguments = (intent.extras.clone() as Bundle)
        replaceFragment(fragment)
        App.getMainHandler().post { titleView.setText(fragment.title) }
    }

    override fun onBackPressed() {
        // The fragment sees back first; super runs only when it returns false.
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
