/*
 * Hosts a map fragment in the shared action-activity layout and forwards the string extra stored
 * under BaseActivity.dataKey to it as an argument pair.
 */
package org.caldador.register.ui.activity

import cn.csrc.techsupport.ui.activity.BaseActionActivity
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.fragment.baidumap.MapHomeFragment

class MapActivity : BaseActionActivity() {
    override fun getLayoutId() = org.caldador.register.nmg.R.layout.activity_nomal_show

    override fun getContentLayoutId() = getLayoutId()

    override fun getTitleText() = "定位地址"

    override fun initData() {
    }


    override fun initView() {
        // If the launching intent has no such extra, null is passed on unchanged.
        showFragment(MapHomeFragment(), BaseActivity.dataKey to intent.getStringExtra(BaseActivity.dataKey))
    }

}
