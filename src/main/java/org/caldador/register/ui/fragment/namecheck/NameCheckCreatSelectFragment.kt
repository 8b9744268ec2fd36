/*
 * A screen where the user picks a governing authority from a list loaded through createService and
 * answers two yes/no radio groups before moving on. initData fills the spinner and sets a
 * selection listener that blanks the automatic first selection, so orgPicked is set only by a
 * later selection; it also makes a clickable span that fetches a PDF path and shows it in a
 * dialog. onNext needs orgPicked and both groups answered, then opens NomalShowActivity with a
 * NameCheckSelect and a fragment class chosen by data.isCreat.
 */
package org.caldador.register.ui.fragment.namecheck

import android.app.AlertDialog
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import butterknife.OnClick

import com.evnetix.kotlinlib.util.TextViewSpanHelp

import kotlinx.android.synthetic.main.fragment_checkname_creat_select.*

import org.caldador.register.entry.request.NameCheckBaseData
import org.caldador.register.entry.request.NameCheckSelect
import org.caldador.register.entry.responce.namecheck.ValueCode
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.namecheck.change.NameCheckModifyCheckFragment
import org.caldador.register.ui.view.PdfShowView
import org.caldador.register.uitls.SpinnerHelper

import org.jetbrains.anko.startActivity

class NameCheckCreatSelectFragment:BaseItemFragment<NameCheckBaseData>() {
    /**
     * Lazy, so data.isCreat is read once on first access and must be set by then.
     */
    override val title: String by lazy {
        if (data.isCreat) "我要起名" else "我要改名"
    }
    /**
     * onNext refuses to continue while this is false.
     */
    private var orgPicked = false
    /**
     * The views are looked up by id, so either layout needs the same ids for the code below to
     * work.
     */
    override fun getContentViewId(): Int {
        return if (data.isCreat) R.layout.fragment_checkname_creat_select
        else R.layout.fragment_checkname_creat_select_change
    }

    /**
     * Set only when getOrgList delivers a result; onNext indexes it by the spinner position, so
     * its order must match the spinner items.
     */
    private lateinit var orgData:List<ValueCode>

    // The first selection event comes from the spinner's initial layout, not from the user
    private var firstined = true

    override fun initData() {
        createService(this)
                .getOrgList()
                .subscribe({ result ->
                    orgData = result.result
                    SpinnerHelper.setupSpinner(activity, s_regOrg, orgData)
                    // These keep the view blanked on the first selection so its text can be put
                    // back when a real selection arrives.
                    var tempC: TextView? = null
                    var tempString: String? = null
                    s_regOrg.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(p0: AdapterView<*>?) {
                        }

                        override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                            // Example: layout auto-selects position 0, so its text is saved and
                            // cleared and the spinner looks empty; the next selection writes the
                            // saved text back into that same view.
                            if (firstined) {
                                tempString = (view as TextView).text.toString()
                                (view as TextView).text = ""
                                tempC = (view as TextView)
                                firstined = false
                            } else {
                                // A non-null tempC means this is the first selection after the
                                // automatic one; it is cleared so later selections skip the
                                // restore.
                                if (tempC != null) {
                                    tempC?.text = tempString
                                    tempC = null
                                    orgPicked = true
                                } else {
                                    orgPicked = true
                                }
                            }
                        }
                    }
                })
        // Without this movement method the clickable span would not react to taps.
        tv_pdf.movementMethod = LinkMovementMethod.getInstance()
        // Tapping the span requests the file path with "2", inflates dialog_pdf, casts its root to
        // PdfShowView and shows it in a cancelable dialog.
        tv_pdf.text = TextViewSpanHelp.getSpan(activity, listOf(
                TextViewSpanHelp.ClickText("查看哪些需要前置审批", 14, R.color.myYellow, View.OnClickListener { v ->
                    createService(this)
                            .getFilePath("2").subscribe { result ->
                                LayoutInflater.from(activity)
                                        .inflate(R.layout.dialog_pdf, FrameLayout(activity),false).run {
                                    (this as PdfShowView).setPdfUrl(result.str)
                                    AlertDialog.Builder(activity)
                                            .setView(this)
                                            .setTitle("前置审批项目")
                                            .setCancelable(true)
                                            .show()
                                }
                            }
                }))
        )
    }

    @OnClick(R.id.btn_next)
    fun onNext(view: View) {
        // INVALID_ROW_ID is what the spinner reports while it has no items, for example before the
        // list loads.
        if (s_regOrg.selectedItemId == Spinner.INVALID_ROW_ID || !orgPicked) {
            toast("请先选择管辖机关")
        } else if (isRadioChecked(rg_is_gszqy)
                && (isRadioChecked(rg_is_qzsp))) {
            // Only the case of yes for rg_is_gszqy and not yes for rg_is_qzsp goes on; every other
            // combination shows the unsupported toast.
            if (rg_is_gszqy.checkedRadioButtonId == R.id.rb_yes
                    && rg_is_qzsp.checkedRadioButtonId != R.id.rb_yes) {

                // Inside this branch the first flag is always true and the fourth always false.
                val selectData = NameCheckSelect(
                        rg_is_gszqy.checkedRadioButtonId == R.id.rb_yes,
                        orgData[s_regOrg.selectedItemPosition],
                        false,
                        rg_is_qzsp.checkedRadioButtonId == R.id.rb_yes,
                        data)
                // Both branches pass the same extras and differ only in the fragment class given
                // under "class".
                if (data.isCreat) {
                    val pairs = arrayOf<Pair<String, Any?>>(BaseFragment.dataKey to selectData)
                    activity?.let {
                        val list = ArrayList<Pair<String, Any?>>()
                        list.addAll(pairs)
                        list.add("class" to NameCheckCreatInputFragment::class.java)
                        it.startActivity<NomalShowActivity>(*list.toTypedArray())
                    }
                } else {
                    val pairs = arrayOf<Pair<String, Any?>>(BaseFragment.dataKey to selectData)
                    activity?.let {
                        val list = ArrayList<Pair<String, Any?>>()
                        list.addAll(pairs)
                        list.add("class" to NameCheckModifyCheckFragment::class.java)
                        it.startActivity<NomalShowActivity>(*list.toTypedArray())
                    }
                }
            } else {
                toast("您的公司类型暂时不支持!")
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun isRadioChecked(group: RadioGroup): Boolean {
        // RadioGroup returns -1 when nothing is checked; the toast is shown here, and the && in
        // onNext skips the second group once the first fails, so only one toast appears.
        return when (group.checkedRadioButtonId == -1) {
            true -> {
                toast("请确保所有选项均已选择。")
                false
            }
            else -> {
                true
            }
        }
    }
}
