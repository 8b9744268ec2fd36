/*
 * Base activity that runs a fixed setup order in onCreate (preInit, layout from getLayoutId,
 * initView, ButterKnife binding, initData, then optional EventBus registration) and mirrors it in
 * onDestroy. It also shows a progress dialog whose dismissal is delayed and debounced on the main
 * thread, shows toasts and modal message dialogs, and can require a second back press before
 * leaving. Fragments are replaced into a shared container with typed arguments. As the
 * ProgressToastView, it passes itself to the Rx transformers it creates.
 */
package org.caldador.register.ui.base

import android.app.AlertDialog
import android.app.Fragment
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.widget.Toast

import butterknife.ButterKnife

import com.evnetix.kotlinlib.util.Timber
import com.evnetix.kotlinlib.util.UiUtil

import java.io.Serializable

import org.caldador.register.event.ErrorResumeTransformer
import org.caldador.register.event.ProgressToastView
import org.caldador.register.event.ProgressTransformer
import org.caldador.register.event.SchedulersTransformer
import org.caldador.register.event.TransformerFactory
import org.caldador.register.event.mergeArguments
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.AnkoException

import rx.Observable

/**
 * desc: baseActivity
 */
abstract class BaseActivity : AppCompatActivity(), ProgressToastView, TransformerFactory {
    /**
     * The default EventBus; this activity registers in onCreate and unregisters in onDestroy only
     * when isEventBusEnabled returns true.
     */
    protected val eventBus = EventBus.getDefault()
    /**
     * Reset to 0 in onStart, so the first back press after the activity returns always shows the
     * hint.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Subclasses override this to change the toast text shown on the first back press when
     * confirmation is on.
     */
    protected open fun getExitHint(): String = "再次点击将退出到登录页"
    private val mPdDialog: ProgressDialog by lazy {
        val pd = ProgressDialog(this)
        pd.setCanceledOnTouchOutside(false)
        pd
    }

    /**
     * Built on first use. Touches outside are ignored, and the key listener returns true for back,
     * so only code can close this dialog.
     */
    private val mProgressDialog: ProgressDialog by lazy {
        val pd = ProgressDialog(this)
        pd.setCanceledOnTouchOutside(false)
        // swallow the back key so the dialog cannot be dismissed by it
        pd.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        pd
    }

    /**
     * Bound to the main looper, so dismissRunnable runs on the UI thread whichever thread calls
     * dismissProgressDialog.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs 300 ms after it is posted. It checks the activity state again because the activity may
     * finish or be destroyed during that delay.
     */
    private val dismissRunnable = Runnable {
        if (!isFinishing && isCreated) {
            if (mProgressDialog != null && mProgressDialog.isShowing) {
                mProgressDialog.dismiss()
            }
        }
    }

    abstract fun initData()


    /**
     * False by default. onCreate can force it off through the forceNotBackKey extra.
     */
    private var backConfirm = false

    open fun isBackConfirm(): Boolean = backConfirm

    open fun setBackConfirm(backConfirm: Boolean) {
        this.backConfirm = backConfirm
    }

    private var lastToast: Toast? = null

    /**
     * Set at the start of onCreate and cleared at the start of onDestroy. Showing or dismissing
     * the progress dialog is skipped while it is false.
     */
    @Volatile
    var isCreated = false
        private set

    /**
     * With confirmation on, the second press must come within 1500 ms: a press at T shows the
     * hint, a press at T+1000 leaves, but a press at T+2000 shows the hint again and restarts the
     * window.
     */
    override fun onBackPressed() {
        if (!isBackConfirm()) {
            super.onBackPressed()
        } else {
            val now = System.currentTimeMillis()
            if (now - lastBackPressTime < 1500) {
                super.onBackPressed()
                lastToast?.cancel()
            } else {
                // Cancelling the previous toast keeps repeated presses from queueing up hint
                // toasts.
                lastToast?.cancel()
                lastToast = Toast.makeText(this, getExitHint(), 1500)
                lastToast?.show()
                lastBackPressTime = System.currentTimeMillis()
            }
        }
    }

    override fun finish() {
        // Runs before super.finish, while isFinishing is still false, because
        // dismissProgressDialog does nothing once isFinishing is true.
        dismissProgressDialog()
        super.finish()
    }

    override fun onStart() {
        super.onStart()
        lastBackPressTime = 0
    }

    open fun preInit() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so that progress dialogs requested from preInit, initView or initData are not
        // skipped.
        this.isCreated = true
        preInit()
        setContentView(getLayoutId())
        initView()
        ButterKnife.bind(this)
        initData()

        // Checked after initData, so this extra overrides any setBackConfirm(true) that initData
        // made.
        if (intent.getBooleanExtra(BaseActivity.forceNotBackKey, false)) {
            setBackConfirm(false)
        }

        if (isEventBusEnabled()) {
            eventBus.register(this)
        }
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy, so a pending dismissRunnable becomes a no-op.
        this.isCreated = false
        super.onDestroy()
        if (isEventBusEnabled()) {
            eventBus.unregister(this)
        }
    }

    fun showMessage(message: CharSequence, callback: (() -> Unit)? = null) {
        showConfirmDialog(message, false, callback)
    }

    /**
     * The dialog cannot be cancelled, so the user must press a button. The positive button runs
     * the callback, and the optional cancel button only closes the dialog.
     */
    fun showConfirmDialog(message: CharSequence, showCancel: Boolean, callback: (() -> Unit)?) {
        val builder = AlertDialog
                .Builder(this)
                .setTitle("提示信息")
                .setMessage(message)
                .setPositiveButton("确认", BaseActivity.PositiveClickListener(callback))

        if (showCancel) {
            builder.setNegativeButton("取消", null)
        }

        builder.setCancelable(false).show()
    }

    companion object {
        /**
         * Key of a boolean intent extra; when it is true, onCreate turns back confirmation off.
         */
        val forceNotBackKey = "FORCE_NOT_BACKCONFIM"
        val dataKey = BaseFragment.dataKey
    }

    open fun initView() { }

    open fun isEventBusEnabled(): Boolean = false

    /**
     * 设置布局ID
     */
    protected abstract fun getLayoutId(): Int

    override fun showProgressDialog(message: String, cancelable: Boolean) {
        Timber.d("cancle dismiss")
        // Removing a pending dismissal keeps the dialog up when a show follows a dismiss within
        // 300 ms. Any exception from show is caught and ignored.
        handler.removeCallbacks(dismissRunnable)
        try {
            if (!isFinishing && isCreated) {
                mProgressDialog.setMessage(message)
                mProgressDialog.show()
            }
        } catch (e: Exception) {
        }
    }

    override fun showProgressDialog(message: String) {
        showProgressDialog(message, false)
    }

    override fun dismissProgressDialog() {
        // Repeated calls merge into one dismissal, 300 ms after the last call.
        if (!isFinishing && isCreated) {
            handler.removeCallbacks(dismissRunnable)
            handler.postDelayed(dismissRunnable, 300)
        }
    }

    fun showToast(message: CharSequence) {
        toast2(message)
    }

    override fun toast2(message: CharSequence) {
        try {
            // Hides the soft keyboard first, ignoring any failure.
            UiUtil.hindInput(this)
        } catch (e: Exception) {
        }
        // Over 40 characters opens a modal dialog, 10 to 40 characters gives a long toast, and
        // under 10 gives a short one; for example, a 12-character message shows LENGTH_LONG.
        if (message.length > 40) {
            showMessage(message)
        } else {
            Toast.makeText(application, message, if (message.length >= 10) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The params go through an Intent so its typed putExtra overloads build the Bundle, which is
     * then merged into the fragment's arguments. The back-stack entry is named after the
     * fragment's simple class name.
     */
    open fun replaceFragmentWithBack(f: Fragment, addToBackStack: Boolean, vararg params: Pair<String, Any>) {
        val intent = Intent()
        putPairExtras(intent, params)
        f.mergeArguments(intent.extras)

        val fm = this.fragmentManager
        val ft = fm.beginTransaction()

        val ftTemp2 = if (addToBackStack) ft.addToBackStack(f.javaClass.simpleName) else ft
        ftTemp2.replace(com.evnetix.kotlinlib.base.BaseApi.nomalFlId, f).commit()
    }

    /**
     * Same as replaceFragmentWithBack without a back-stack entry, so back does not bring the
     * previous fragment back.
     */
    open fun replaceFragment(f: Fragment, vararg params: Pair<String, Any>) {
        val intent = Intent()
        putPairExtras(intent, params)
        f.mergeArguments(intent.extras)

        val fm = this.fragmentManager
        val ft = fm.beginTransaction()

        ft.replace(com.evnetix.kotlinlib.base.BaseApi.nomalFlId, f).commit()
    }

    /**
     * The first matching branch wins. Any other value type throws an AnkoException naming the key
     * and the runtime class.
     */
    private fun putPairExtras(intent: Intent, pairs: Array<out Pair<String, Any>>) {
        for ((k, v) in pairs) {
            when (v) {
                is Int -> intent.putExtra(k, v)
                is Long -> intent.putExtra(k, v)
                is CharSequence -> intent.putExtra(k, v)
                is String -> intent.putExtra(k, v)
                is Float -> intent.putExtra(k, v)
                is Double -> intent.putExtra(k, v)
                is Char -> intent.putExtra(k, v)
                is Short -> intent.putExtra(k, v)
                is Boolean -> intent.putExtra(k, v)
                is Serializable -> intent.putExtra(k, v)
                is Bundle -> intent.putExtra(k, v)
                is Parcelable -> intent.putExtra(k, v)
                is Array<*> -> {
                    when {
                        v.isArrayOf<CharSequence>() -> intent.putExtra(k, v as Serializable)
                        v.isArrayOf<String>() -> intent.putExtra(k, v as Serializable)
                        v.isArrayOf<Parcelable>() -> intent.putExtra(k, v as Serializable)
                        else -> {
                            throw AnkoException("Intent extra $k has wrong type ${v.javaClass.name}")
                        }
                    }
                }
                is IntArray -> intent.putExtra(k, v)
                is LongArray -> intent.putExtra(k, v)
                is FloatArray -> intent.putExtra(k, v)
                is DoubleArray -> intent.putExtra(k, v)
                is CharArray -> intent.putExtra(k, v)
                is ShortArray -> intent.putExtra(k, v)
                is BooleanArray -> intent.putExtra(k, v)
                else -> throw AnkoException("Intent extra $k has wrong type ${v.javaClass.name}")
            }
        }
    }

    /**
     * Each call returns a new transformer that reports errors through this activity.
     */
    override fun <T> showErrorTram(observable: Observable<T>): Observable.Transformer<T, T> {
        return ErrorResumeTransformer(this)
    }

    /**
     * The option string and this activity are passed to the ProgressTransformer it creates.
     */
    override fun <T> processTram(ob: Observable<T>, option: String): Observable.Transformer<T, T> {
        return ProgressTransformer(option, this)
    }

    override fun <T> threadTram(ob: Observable<T>): Observable.Transformer<T, T> {
        return SchedulersTransformer()
    }

    /**
     * The callback may be null; the dialog is dismissed after it runs either way.
     */
    private class PositiveClickListener(private val value: (() -> Unit)?) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            value?.invoke()
            dialog.dismiss()
        }
    }
}
