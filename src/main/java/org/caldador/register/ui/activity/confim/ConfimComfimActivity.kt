/*
 * Final confirmation step for a business item. initData reads the ConfimItem from the "data"
 * intent extra and shows its enterprise name, operation type and submit date. The confirm button
 * records the checkbox state on the item before passing it to ConfimGuidSecondActivity under
 * BaseActivity.dataKey.
 */
package org.caldador.register.ui.activity.confim

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseActivity
import org.jetbrains.anko.startActivity

class ConfimComfimActivity : BaseActionActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_confim_confim_auth
    }

    override fun getTitleText(): String {
        return ""
    }

    private lateinit var item: ConfimItem

    override fun initData() {
        titleView.setText("业务确认")
        item = intent.getSerializableExtra("data") as ConfimItem
        findViewById<TextView>(R.id.tv_name).text = item.entName
        findViewById<TextView>(R.id.tv_info).text = "业务类型:" + item.operationType + "  提交时间:" + item.submitDate

        findViewById<View>(R.id.btn_confirm).setOnClickListener {
            // Checked becomes "1" and unchecked "0"; the box is read when the button is pressed,
            // not when the screen opens.
            item.isConfirm = if (findViewById<CheckBox>(R.id.cb_confim).isChecked) "1" else "0"
            startActivity<ConfimGuidSecondActivity>(BaseActivity.dataKey to item)
        }

    }
}
