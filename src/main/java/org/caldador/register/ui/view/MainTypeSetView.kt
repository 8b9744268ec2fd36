/*
 * Compound view showing an original job item, a spinner of candidate items, a check button and
 * success or error indicators. bindJobItems must run first, because it fills the lateinit fields,
 * the adapter, the initial selection and the click forwarding. getSelectJob records the position
 * it returns. A later spinner change to a different position then clears the status, so an earlier
 * check result is dropped once the user picks another item. isSuccess reflects whichever status
 * method ran last.
 */
package org.caldador.register.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.TextView

import kotlin.math.max

import kotlinx.android.synthetic.main.view_set_maintype.view.*

import org.caldador.register.entry.responce.namecheck.NameCheckQueryJobItem
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R

class MainTypeSetView : FrameLayout {
    /**
     * lateinit: reading it before bindJobItems throws.
     */
    lateinit var oldJobItem: NameCheckQueryJobItem
    lateinit var hytdList: List<NameCheckQueryJobItem>
    var isSuccess: Boolean = false


    constructor(context: Context) : super(context) {
        initView()
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_set_maintype, this, false)
        addView(view)
    }

    fun bindJobItems(oldCo: String, temp: NameCheckQueryJobItem, hytdList: List<NameCheckQueryJobItem>, onCheckClick: OnClickListener) {
        // Falls back to temp when no item's dm equals oldCo.
        oldJobItem = hytdList.find { it.dm == oldCo } ?: temp
        tv_old.text = oldJobItem.wb

        this.hytdList = hytdList
        s_type.adapter = object : ArrayAdapter<NameCheckQueryJobItem>(context, R.layout.spinner_show_text, hytdList) {
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val item = super.getDropDownView(position, convertView, parent) as TextView
                val job = hytdList[position]
                // Dropdown rows read dm:wb; the closed spinner shows the adapter's default text,
                // the item's toString().
                item.text = job.dm + ":" + job.wb
                return item
            }
        }.apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        // Resource id 0 removes the spinner's background.
        s_type.setBackgroundResource(0)

        s_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // selectedPosition changes only in getSelectJob, so before any call this compares
                // against 0.
                if (position != selectedPosition) {
                    clearStatus()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
        // Preselects the item matching temp's dm; indexOfFirst gives -1 when none matches, and max
        // turns that into 0, the first item.
        s_type.setSelection(max(hytdList.indexOfFirst { it.dm == temp.dm }, 0))
        btn_check.setOnClickListener { onCheckClick.onClick(btn_check) }
    }

    /**
     * Position last returned by getSelectJob.
     */
    private var selectedPosition: Int = 0
    fun getSelectJob(): NameCheckQueryJobItem {
        selectedPosition = s_type.selectedItemPosition
        // With an empty list, selectedItemPosition is -1 and this index throws.
        return hytdList[s_type.selectedItemPosition]
    }

    fun getOldSelectJob(): NameCheckQueryJobItem {
        return oldJobItem
    }

    fun showSuccess() {
        isSuccess = true
        cb_success.setVisible(true)
        tv_error.setVisible(false)
    }

    fun setError(error: String) {
        isSuccess = false
        cb_success.setVisible(false)
        tv_error.text = error
        tv_error.setVisible(true)
    }

    fun clearStatus() {
        isSuccess = false
        cb_success.setVisible(false)
        tv_error.setVisible(false)
    }

    fun isJobChanged(): Boolean {
        // Compares by wb text, not dm; calling getSelectJob here also updates selectedPosition.
        return getOldSelectJob().wb != getSelectJob().wb
    }

    fun resetStatus() {
        isSuccess = false
        cb_success.setVisible(false)
        tv_error.setVisible(false)
    }


}
