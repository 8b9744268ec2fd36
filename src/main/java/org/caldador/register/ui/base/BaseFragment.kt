/*
 * Base for fragments that inflate a subclass-chosen layout, bind its views with ButterKnife and
 * call initData once the host activity exists. Dialogs, messages and toasts are forwarded to the
 * host activity, cast to ProgressToastView or BaseActivity. When needEvent is true the fragment is
 * registered with the default EventBus from onCreate to onDestroy, so its subscriber methods
 * receive events only in that span. replace packs key-value pairs into another fragment's
 * arguments and swaps it into a container, and the three transformer methods build Rx transformers
 * with this fragment passed in.
 */
package org.caldador.register.ui.base

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import com.evnetix.kotlinlib.base.BaseApi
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

abstract class BaseFragment : Fragment(), ProgressToastView, TransformerFactory{

    open val title: String = "未知"
    open val needTitle: Boolean = true
    open var needOnBackConfim: Boolean = false
    /**
     * Read in both onCreate and onDestroy, so an override must return the same value each time or
     * register and unregister calls stop pairing up.
     */
    open val needEvent : Boolean = false

    protected val mEventBus: EventBus = EventBus.getDefault()
    abstract fun getContentViewId(): Int

    /**
     * Called from onActivityCreated, after onCreateView has set rootView and bound the views, so
     * implementations may use both the views and the activity.
     */
    abstract fun initData()


    open fun doDestory() {

    }

    fun finish(){
        activity?.finish()
    }


    /**
     * The inflater is asserted non-null, and attachToRoot is false because the fragment manager
     * attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater!!.inflate(getContentViewId(), container, false)
        rootView = v
        ButterKnife.bind(this,v)
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun onBackPressed() : Boolean = false

    /**
     * The params are first written into a scratch Intent so its typed putExtra overloads can be
     * reused, and its extras are then merged into f's arguments. The back stack name is the class
     * simple name plus the current entry count, e.g. DetailFragment with 2 entries gives
     * DetailFragment2.
     */
    open fun replace(f : Fragment , id : Int = BaseApi.nomalFlId , addBackStack : Boolean = false , vararg params: Pair<String, Any>){
        val intent = Intent()
        intent.fillIntentArguments(params)
        f.mergeArguments( intent.extras )

        val transaction = fragmentManager.beginTransaction()
        if(addBackStack) transaction.addToBackStack(f.javaClass.simpleName+fragmentManager.backStackEntryCount)
        // commit only schedules the swap, so it takes effect after this method returns.
        transaction.replace(id , f).commit()
    }


    companion object{
        /**
         * Shares its value with BaseActivity.forceNotBackKey and is exposed only through
         * getForceNotBackConfimKey.
         */
        private val FORCE_NOT_BACKCONFIM : String = BaseActivity.forceNotBackKey
        /**
         * Argument key under which BaseItemFragment reads its data item.
         */
        val dataKey : String = "data"
        fun getForceNotBackConfimKey () : String = FORCE_NOT_BACKCONFIM
    }

    /**
     * The cast is unchecked: a missing key returns null, and a wrong T is not caught here but
     * surfaces where the caller uses the value.
     */
    fun<T> getArgumet(name : String) : T{
        @Suppress("UNCHECKED_CAST")
        return arguments[name] as T
    }

    /**
     * Each value goes to the putExtra overload of the first matching branch. A type matching no
     * branch throws AnkoException, which aborts replace before any transaction starts.
     */
    private fun Intent.fillIntentArguments(params: Array<out Pair<String, Any>>) {
        params.forEach {
            val value = it.second
            when (value) {
                is Int -> putExtra(it.first, value)
                is Long -> putExtra(it.first, value)
                is CharSequence -> putExtra(it.first, value)
                is String -> putExtra(it.first, value)
                is Float -> putExtra(it.first, value)
                is Double -> putExtra(it.first, value)
                is Char -> putExtra(it.first, value)
                is Short -> putExtra(it.first, value)
                is Boolean -> putExtra(it.first, value)
                is Serializable -> putExtra(it.first, value)
                is Bundle -> putExtra(it.first, value)
                is Parcelable -> putExtra(it.first, value)
                is Array<*> -> when {
                    value.isArrayOf<CharSequence>() -> putExtra(it.first, value)
                    value.isArrayOf<String>() -> putExtra(it.first, value)
                    value.isArrayOf<Parcelable>() -> putExtra(it.first, value)
                    else -> throw AnkoException("Intent extra ${it.first} has wrong type ${value.javaClass.name}")
                }
                is IntArray -> putExtra(it.first, value)
                is LongArray -> putExtra(it.first, value)
                is FloatArray -> putExtra(it.first, value)
                is DoubleArray -> putExtra(it.first, value)
                is CharArray -> putExtra(it.first, value)
                is ShortArray -> putExtra(it.first, value)
                is BooleanArray -> putExtra(it.first, value)
                else -> throw AnkoException("Intent extra ${it.first} has wrong type ${value.javaClass.name}")
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(needEvent){
            Timber.d("mEventBus.register")
            mEventBus.register(this)
        }
    }
    /**
     * Unregistering before super.onDestroy stops the bus from delivering to this fragment once it
     * is destroyed.
     */
    override fun onDestroy() {
        if(needEvent){
            Timber.d("mEventBus.unregister")
            mEventBus.unregister(this)
        }
        super.onDestroy()
    }

    override fun onStop() {
        // Passes the host activity to UiUtil.hindInput before stopping, and is skipped when the
        // fragment is detached.
        activity?.let {
            UiUtil.hindInput(it)
        }
        super.onStop()
    }

    override fun showProgressDialog(message: String) {
        // The short form is not cancelable.
        showProgressDialog(message,false)
    }

    /**
     * A null activity makes this a no-op, while a non-null host that is not a ProgressToastView
     * makes the cast throw.
     */
    override fun showProgressDialog(message: String, cancel: Boolean) {
        (activity as ProgressToastView?)?.showProgressDialog(message,cancel)
    }
    override fun dismissProgressDialog() {
        (activity as ProgressToastView?)?.dismissProgressDialog()
    }

    /**
     * Same rule as the dialog methods: the host must be a BaseActivity, or be null for a no-op.
     */
    fun showMessage(message : CharSequence , onclickAutoDismiss : (() -> Unit)? = null){
        (activity as BaseActivity?)?.showMessage(message,onclickAutoDismiss)
    }

    /**
     * Shows a confirm dialog with cancelAble passed through instead of a plain message.
     */
    fun showMessage(message : CharSequence , cancelAble: Boolean ,  onclickAutoDismiss : (() -> Unit)? = null){
        (activity as BaseActivity?)?.showConfirmDialog(message,cancelAble,onclickAutoDismiss)
    }

    protected fun toast(message: CharSequence) {
        toast2(message)
    }

    override fun toast2(message: CharSequence) {
        (activity as BaseActivity?)?.toast2(message)
    }

    /**
     * The ob argument is not read by these factories, and each call builds a new transformer.
     */
    override fun <T> showErrorTram(ob: Observable<T>): Observable.Transformer<T, T> {
        return ErrorResumeTransformer<T>(this)
    }

    /**
     * The option string and this fragment are handed to ProgressTransformer.
     */
    override fun <T> processTram(ob: Observable<T>, option: String): Observable.Transformer<T, T> {
        return ProgressTransformer<T>(option,this)
    }

    override fun <T> threadTram(ob: Observable<T>): Observable.Transformer<T, T> {
        return SchedulersTransformer<T>()
    }


}
