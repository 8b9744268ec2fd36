/*
 * Guide screen that stacks two child list fragments: the upper one receives this fragment's data,
 * and the lower one receives an empty UserEntity. It then resizes the upper container to match the
 * height of the rv_content view inside it, checking again after each global layout pass.
 */
package org.caldador.register.ui.fragment

import android.view.View
import android.view.ViewGroup
import com.evnetix.kotlinlib.util.Timber
import kotlinx.android.synthetic.main.fragment_home_guid.*
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.fragment.allEl.GuidSecondListFragment
import org.caldador.register.ui.fragment.el.OldGuidListFragment

class HomeGuidFragment : BaseItemFragment<String>() {
    override fun getContentViewId(): Int
        = R.layout.fragment_home_guid

    override fun initData() {
        replace(GuidSecondListFragment(), R.id.fl_top, false, BaseFragment.dataKey to data)

        replace(OldGuidListFragment(), R.id.fl_bottom, false, BaseFragment.dataKey to UserEntity())

        // 上方容器的高度跟随其中列表的实际高度
        view.post {
            (fl_top.findViewById<View>(R.id.rv_content) as View).viewTreeObserver.addOnGlobalLayoutListener(object : android.view.ViewTreeObserver.OnGlobalLayoutListener {
                // The listener stays registered, so this runs after every layout pass; for
                // example, a 600 px list in a 400 px container triggers one update to 600, after
                // which the heights match and nothing more changes.
                override fun onGlobalLayout() {
                    try {
                        val params = fl_top.layoutParams
                        val height = (fl_top.findViewById<View>(R.id.rv_content) as View).bottom - (fl_top.findViewById<View>(R.id.rv_content) as View).top
                        // A zero height means the list has no size yet, so the container is left
                        // alone.
                        if (params.height != height && height != 0) {
                            // The change is posted so it happens outside this layout callback.
                            fl_top.post {
                                try {
                                    Timber.d("set height")
                                    Timber.d("set height true")
                                    params.height = height
                                    (fl_top.parent as ViewGroup?)?.updateViewLayout(fl_top, params)
                                } catch (e: Exception) {}
                            }

                        }
                    } catch (e: Exception) {}

                }
            })
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
