/*
 * Guide screen that shows a single image page in a pager, then moves on to Home2Activity. It
 * leaves either when a delayed runnable fires or when skip is tapped, whichever comes first. The
 * runnable is kept in a field so that onDestroy can remove that same instance from the shared main
 * handler.
 */
package org.caldador.register.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.evnetix.kotlinlib.util.App
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.fragment.user.AppImageFragment
import org.jetbrains.anko.startActivity

class AppGuidActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_app_guid
    }

    private val toHome = Runnable { skipToHome() }

    override fun initData() {
        findViewById<ViewPager>(R.id.vp_content).adapter = GuidPagerAdapter(supportFragmentManager)
        // Leave for the home screen after two seconds, or earlier on skip
        App.getMainHandler().postDelayed(toHome, 2000)
        findViewById<TextView>(R.id.tv_skip).setOnClickListener { skipToHome() }
    }

    override fun onDestroy() {
        // Without this removal, the posted runnable could still run after the activity is
        // destroyed.
        App.getMainHandler().removeCallbacks(toHome)
        super.onDestroy()
    }

    private fun skipToHome() {
        // After finish() isFinishing is true, so whichever trigger comes second does not start
        // Home2Activity again.
        if (isFinishing) return
        startActivity<Home2Activity>()
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * getCount is 1, so getItem is called only for page 0 and passes the guide image resource id
     * as "data".
     */
    private class GuidPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(i: Int): Fragment {
            val appImageFragment = AppImageFragment()
            val bundle = Bundle()
            bundle.putInt("data", R.mipmap.app_guid)
            appImageFragment.arguments = bundle
            return appImageFragment
        }

        override fun getCount(): Int {
            return 1
        }
    }
}
