/*
 * Shows the first guidance screen of a name-check flow, with its title chosen by data.isCreat.
 * initData fills tv_info with styled text spans. One span is clickable: it asks the service for a
 * file path and shows that path in a PdfShowView inside a dialog. The Next button passes the same
 * data to NomalShowActivity, which hosts NameCheckCreatGuidFragment2, and then finishes the
 * current activity.
 */
package org.caldador.register.ui.fragment.namecheck

import android.app.AlertDialog
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import butterknife.OnClick
import com.evnetix.kotlinlib.util.TextViewSpanHelp
import com.evnetix.kotlinlib.util.TextViewSpanHelp.ClickText
import com.evnetix.kotlinlib.util.TextViewSpanHelp.MyText
import kotlinx.android.synthetic.main.fragment_checkname_creat_guid_1.*
import org.caldador.register.entry.request.NameCheckBaseData
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.view.PdfShowView
import org.jetbrains.anko.internals.AnkoInternals

class NameCheckCreatGuidFragment:BaseItemFragment<NameCheckBaseData>() {
    /**
     * lazy reads data.isCreat only the first time title is read, then caches the result, so later
     * changes to data do not change the title.
     */
    private val titleLazy = lazy { if (data.isCreat) "我要起名" else "我要改名" }

    override val title: String
        get() = titleLazy.value

    override fun initData() {
        // Clickable spans such as the ClickText entry below react to taps only when this movement
        // method is set.
        tv_info.movementMethod= LinkMovementMethod.getInstance()
        tv_info.text = TextViewSpanHelp.getSpan(activity, listOf(
                MyText(" 温馨提示：\n", 16,R.color.colorPrimary),
                MyText("      符合以下全部条件的企业，可以使用自主预查功能：\n", 14),
                MyText("1、注册地址在", 14),
                MyText("海淀区", 14,R.color.myRed),
                MyText("或者在", 14),
                MyText("中关村国家自主创新示范区朝阳园", 14,R.color.myRed),
                MyText("，且", 14),
                MyText("登记机关为海淀分局或朝阳分局\n", 14,R.color.myRed),
                MyText("2、名称中的行业表述用语属于科技和文化类；例如：内蒙古**科技有限公司、内蒙古**网络有限公司、内蒙古**文化传播有限公司\n" +
                        "3、企业类型为内资有限责任公司和股份有限公司（不包括分公司和集团母公司）\n" +
                        "4、经营范围中不涉及前置审批项目。", 14),
                ClickText("点击查看前置审批项目",14,R.color.myYellow, View.OnClickListener {
                // The dialog is built inside the subscriber, so it appears only after the service
                // replies, and it.str becomes the PDF url.
                createService().getFilePath("2").subscribe {
                    // The throwaway FrameLayout lets the layout's root params resolve without
                    // attaching the view. The cast requires the root of dialog_pdf to be a
                    // PdfShowView.
                    val pdf = LayoutInflater.from(activity).inflate(R.layout.dialog_pdf, FrameLayout(activity),false) as PdfShowView
                    pdf.url =  it.str
                    AlertDialog.Builder(activity)
                            .setView(pdf)
                            .setTitle("前置审批项目")
                            .setCancelable(true)
                            .show()
                }
            })
        ))
    }

    override fun getContentViewId(): Int =R.layout.fragment_checkname_creat_guid_1

    @OnClick(R.id.btn_next)
    fun onNext(v:View){
        // data goes under BaseFragment.dataKey so the next screen gets the same NameCheckBaseData.
        val pairs = arrayOf<Pair<String, Any?>>(BaseFragment.dataKey to data)
        activity?.let {
            val list = ArrayList<Pair<String, Any?>>()
            list.addAll(pairs)
            // NomalShowActivity hosts the fragment class passed under "class"
            list.add("class" to NameCheckCreatGuidFragment2::class.java)
            // Anko turns each pair into an intent extra on the NomalShowActivity launch.
            AnkoInternals.internalStartActivity(it, NomalShowActivity::class.java, list.toTypedArray())
        }
        // Finishing removes this step, so pressing back on the next screen does not return here.
        activity?.finish()
    }

}
