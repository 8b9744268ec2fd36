/*
 * Shows a form for terminating a business application, in which the user picks a reason, may type
 * a custom reason of up to 20 characters, and enters a password. The chosen reason always ends up
 * in et_other, and doTerminate reads it from there. The reason line is read-only; touching or
 * focusing it hides the keyboard and opens a popup list of reasons. Confirming the dialog sends
 * the request, and each emitted result goes to handleResult, which picks the next screen from
 * model and isWeb.
 */
package org.caldador.register.ui.fragment.el

import android.app.Activity
import android.app.AlertDialog
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow

import com.evnetix.kotlinlib.util.App
import com.evnetix.kotlinlib.util.UiUtil

import kotlinx.android.synthetic.main.fragment_treminate.*

import org.caldador.register.event.sService
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.Single1Activity
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.fragment.web.WebBussinessQueryFragment
import org.caldador.register.uitls.InputLineValidator
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Terminates one business application. data.first and data.second go to doTerminate as its
 * first and fourth arguments, and model decides which screen opens after success.
 */
class BussinessTerminateFragment : BaseItemFragment<Pair<String, String>>() {

    /**
     * Read lazily from the "isWeb" argument and false when absent; it is checked only when model
     * is "2" or "3".
     */
    val isWeb by lazy { arguments!!.getBoolean("isWeb", false) }

    /**
     * Set in onAttach from the "modle" argument, so the arguments must hold that key as a String,
     * or the cast throws before initData runs.
     */
    private lateinit var model: String

    /**
     * Built in initData before the touch and focus listeners that call show() on it are
     * registered.
     */
    private lateinit var listPopupWindow: ListPopupWindow

    override val title: String
        get() = "业务终止操作"

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        model = arguments!!.get("modle") as String
    }

    override fun getContentViewId(): Int = R.layout.fragment_treminate

    override fun initData() {
        // Order matters, because the item click handler treats the last index (here 4, "其他") as
        // the custom-reason entry.
        val reasons = arrayListOf<String>("更换委托人", "更换住所", "更换投资人", "更换名称", "其他")
        listPopupWindow = ListPopupWindow(activity!!).apply {
            setAdapter(ArrayAdapter<String>(activity!!, android.R.layout.simple_list_item_1, reasons))
            anchorView = il_reason.editTextView
            isModal = false
        }
        il_reason.editTextView.apply {
            // TYPE_NULL gives no keyboard input, so this line is filled only from the popup list.
            inputType = InputType.TYPE_NULL
        }
        listPopupWindow.setOnItemClickListener { adapterView, view, i, l ->
            il_reason.editTextView.apply {
                setText(reasons[i])
            }
            // the last entry lets the user type a custom reason
            if (i == reasons.size - 1) {
                // Cleared so a preset reason copied in earlier is not kept as the start of the
                // custom text.
                et_other.text = Editable.Factory().newEditable("")
                fl_other.setVisible(true)
                et_other.requestFocus()
                UiUtil.showInput(et_other)
            } else {
                fl_other.setVisible(false)
                // Copies the preset reason into the hidden et_other, because doTerminate always
                // reads the reason from et_other and never from il_reason.
                et_other.text = Editable.Factory().newEditable(reasons[i])
            }
            listPopupWindow.dismiss()
        }
        et_other.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Also fires when a preset is copied in; for example, 21 characters shows "21/20"
                // in red and disables btn_stop, and deleting one character enables it again.
                tv_num.text = Html.fromHtml("<font ${if (s!!.length > 20) "color='#ff0000'" else ""}>${s.length}</font>/20")
                btn_stop.isEnabled = s.length <= 20
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        btn_stop.setOnClickListener {
            // Only the password and reason lines are validated; the 20-character limit on et_other
            // is enforced through btn_stop's enabled state.
            if (InputLineValidator.validateAll(il_pwd, il_reason)) {
                AlertDialog.Builder(activity!!).setTitle("是否终止")
                        .setMessage("您是否确认终止本次业务申请,请慎重考虑后再提交")
                        .setPositiveButton("确定") { di, i ->
                            di.dismiss()
                            // Arguments in order: data.first, the reason text, the password,
                            // data.second and model.
                            sService.doTerminate(this@BussinessTerminateFragment.data.first, et_other.text.toString()
                                    , il_pwd.text,
                                    this@BussinessTerminateFragment.data.second, this@BussinessTerminateFragment.model)
                                    .subscribe { handleResult(it) }
                        }
                        .setNegativeButton("取消", null).show()
            }
        }
        // Returning true consumes the touch; the keyboard is hidden first and the popup is shown
        // 200 ms later on the main handler.
        il_reason.editTextView.setOnTouchListener { v, event ->
            UiUtil.hindInput(activity)
            App.getMainHandler().postDelayed({ listPopupWindow.show() }, 200)
            true
        }
        // Opens the same popup when the line gains focus without a touch.
        il_reason.editTextView.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    UiUtil.hindInput(il_reason.editTextView)
                    App.getMainHandler().postDelayed({ listPopupWindow.show() }, 200)
                }
            }

        }


    }

    private fun handleResult(it: Boolean) {
        toast("终止成功")
        // Model "1" opens OldMyBussinessListFragment; "2" or "3" opens the web query page when
        // isWeb is true, else EntMyBussinessListFragment.
        when (model) {
            "1" -> {
                activity?.let { host ->
                    AnkoInternals.internalStartActivity(host, SingleTaskShowActivity::class.java,
                            arrayOf<Pair<String, Any?>>("class" to OldMyBussinessListFragment::class.java))
                }
            }
            "2", "3" -> {
                if (isWeb) {
                    activity?.let { host ->
                        AnkoInternals.internalStartActivity(host, Single1Activity::class.java,
                                arrayOf<Pair<String, Any?>>("class" to WebBussinessQueryFragment::class.java))
                    }
                } else {
                    activity?.let { host ->
                        AnkoInternals.internalStartActivity(host, SingleTaskShowActivity::class.java,
                                arrayOf<Pair<String, Any?>>("class" to EntMyBussinessListFragment::class.java))
                    }
                }
            }
            else -> {
                // Any other model value only closes the host activity.
                activity!!.finish()
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
