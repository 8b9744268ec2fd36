/*
 * Fills a refused-item detail screen from the `ConfimRefuseDetail` held by the base item fragment:
 * company name, business type, return time and processing note, each written into its own text
 * view.
 */
package org.caldador.register.ui.fragment.el

import kotlinx.android.synthetic.main.fragment_confim_refuse_deatil.*
import org.caldador.register.entry.responce.ConfimRefuseDetail
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment

class ConfimRefuseDetailFragment:BaseItemFragment<ConfimRefuseDetail>() {

    override val title: String get() = "退回经办人"
    override fun getContentViewId(): Int = R.layout.fragment_confim_refuse_deatil

    override fun initData() {
        tv_name.text = data.entName
        tv_left.text = "业务类型:${data.operationType}"
        tv_right.text = "退回时间:${data.backTime}"
        // The template turns the value into a string, so a null note would appear as the literal
        // text null.
        tv_info.text = "${data.processNotion}"
    }
}
