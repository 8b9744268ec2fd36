/*
 * Replaces the action bar's default title with a white, centred TextView holding getTitleText,
 * rebuilt each time a layout is set. The layout hook resolves through getLayoutId to
 * getContentLayoutId. showFragment only forwards to replaceFragment.
 */
package cn.csrc.techsupport.ui.activity

import android.app.Fragment
import android.graphics.Color
import android.support.v7.app.ActionBar
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import org.caldador.register.ui.base.BaseActivity

/**
 * Activity with a centred title in the action bar. Subclasses give their content layout and title
 * text; one that overrides getLayoutId supplies its whole layout instead.
 */
abstract class BaseActionActivity : BaseActivity() {

    /** The title view in the action bar. */
    lateinit var titleView: TextView

    abstract fun getContentLayoutId(): Int

    abstract fun getTitleText(): String

    override fun getLayoutId(): Int = getContentLayoutId()

    /**
     * titleView is assigned only here, after the layout is set, so reading it before
     * setContentView throws UninitializedPropertyAccessException.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        titleView = TextView(this).apply {
            text = getTitleText()
            textSize = 18f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }
        // Without a support action bar, the title view is built but never shown.
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            setDisplayShowCustomEnabled(true)
            setCustomView(titleView, ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun showFragment(f: Fragment, vararg params: Pair<String, Any>) {
        replaceFragment(f, *params)
    }
}
