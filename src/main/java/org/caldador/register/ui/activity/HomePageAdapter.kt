/*
 * Supplies a fixed list of fragments to a pager. The list is given once and never changed here.
 * Each position indexes straight into it, so a position beyond its size throws.
 */
package org.caldador.register.ui.activity

import android.app.Fragment
import android.app.FragmentManager
import android.support.v13.app.FragmentPagerAdapter

/**
 * Pages follow the order of f. Position i returns f[i], and the page count is f's size.
 */
internal class HomePageAdapter( fm: FragmentManager,f:List<Fragment>) : FragmentPagerAdapter(fm) {

    private val fragments: List<Fragment> = f


    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

}
