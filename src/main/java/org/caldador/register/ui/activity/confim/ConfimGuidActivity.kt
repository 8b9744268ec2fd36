/*
 * Shows a confirmation guide. It picks one of two layouts from ApiConfig.verifyCert, fills two
 * notices as HTML with one phrase tinted in myYellow, and on confirm forwards the ConfimItem it
 * was launched with to ConfimDetailActivity. The item is read from the intent only when first
 * used, at the button click, so the caller must put a ConfimItem under BaseActivity.dataKey or
 * that click throws on the cast.
 */
package org.caldador.register.ui.activity.confim

import android.graphics.Color
import android.text.Html
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import kotlinx.android.synthetic.main.activity_confim_guid_old.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseActivity
import org.jetbrains.anko.startActivity

class ConfimGuidActivity : BaseActionActivity() {

    private val dataLazy = lazy {
        this.intent.getSerializableExtra(BaseActivity.dataKey) as ConfimItem
    }
    private val data: ConfimItem by dataLazy

    override fun getContentLayoutId(): Int {
        // tv_info2, tv_info3 and btn_confirm are found by id in whichever layout is inflated, so
        // both layouts need those ids.
        return if(!ApiConfig.verifyCert) { R.layout.activity_confim_guid_old } else {
           R.layout.activity_confim_guid_company
       }
    }

    override fun getTitleText()  = "业务确认"

    override fun initData() {

        val tv = tv_info2
        // highlight colour as #RRGGBB for the html text
        val color = resources.getColor(R.color.myYellow)
        // Each channel is 0 to 255 and is padded to two hex digits, so red 255, green 10, blue 0
        // gives ff, 0a and 00, then #FF0A00; alpha is dropped.
        val R1 = "${Integer.toHexString(Color.red(color))}".let { if (it.length == 1) "0${it}" else it }
        val G1 = "${Integer.toHexString(Color.green(color))}".let { if (it.length == 1) "0${it}" else it }
        val B1 = "${Integer.toHexString(Color.blue(color))}".let { if (it.length == 1) "0${it}" else it }
        val ysColorHex = ("#${R1.toUpperCase()}${G1.toUpperCase()}${B1.toUpperCase()}")
        tv.text = Html.fromHtml("1.市场监管登记全程电子化业务申请必须经过企业法定代表人、全体股东及" +
                "<font color='${ysColorHex}'>被委托人（经办人）</font>对申请内容进行确认后才允许提交，如发现申请内容存在问题，可退回给被委托人（经办人）修改。")


        val tv2 = tv_info3
        val color2 = resources.getColor(R.color.myYellow)
        val R2 = "${Integer.toHexString(Color.red(color2))}".let { if (it.length == 1) "0${it}" else it }
        val G2 = "${Integer.toHexString(Color.green(color2))}".let { if (it.length == 1) "0${it}" else it }
        val B2 = "${Integer.toHexString(Color.blue(color2))}".let { if (it.length == 1) "0${it}" else it }
        val ysColorHex2 = ("#${R2.toUpperCase()}${G2.toUpperCase()}${B2.toUpperCase()}")
        tv2.text = Html.fromHtml("3.无论选择何种提交方式，均代表<font color='${ysColorHex2}'>股东和法定代表人</font>对全部申请内容的认可，并承担相应的法律责任。")

        btn_confirm.setOnClickListener {
            startActivity<ConfimDetailActivity>(BaseActivity.dataKey to data)
        }
    }

}
