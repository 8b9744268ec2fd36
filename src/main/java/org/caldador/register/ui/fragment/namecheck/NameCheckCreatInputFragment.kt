/*
 * Collects the parts of a company name (a trade name, an industry feature chosen from a remote
 * autocomplete list backed by a per-query cache, an organisation form and a position for the
 * region word) and keeps a live preview of the assembled name in tv_name. Every input change goes
 * through updateNameText, which hides the last check result before rebuilding the preview. onCheck
 * validates the inputs, stores a NameCheckInput in saveData and sends it to checkNameResult;
 * handleCheckResult then shows widgets chosen by the returned status. onNext saves saveData and
 * opens NomalShowActivity with NameCheckCreatMoreFragment, so it relies on onCheck having run
 * first; btn_next and btn_confirm_next are shown only by handleCheckResult, after saveData is
 * assigned.
 */
package org.caldador.register.ui.fragment.namecheck

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView

import butterknife.OnClick

import com.evnetix.kotlinlib.util.TextViewSpanHelp
import com.evnetix.kotlinlib.util.TextViewSpanHelp.MyText
import com.evnetix.kotlinlib.util.UiUtil

import kotlinx.android.synthetic.main.fragment_checkname_creat_input.*

import org.caldador.register.entry.request.NameCheckInput
import org.caldador.register.entry.request.NameCheckSelect
import org.caldador.register.entry.responce.namecheck.NameCheckDetail
import org.caldador.register.entry.responce.namecheck.NameCheckResult
import org.caldador.register.entry.responce.namecheck.ValueText
import org.caldador.register.event.NameCheckSavedEvent
import org.caldador.register.event.NameCheckTempEvent
import org.caldador.register.event.createService
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.namecheck.del.FilterAdapter
import org.caldador.register.ui.view.PersonSetView
import org.caldador.register.uitls.SpinnerHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 输入名称字号
 */
class NameCheckCreatInputFragment : BaseItemFragment<NameCheckSelect>(),
        AdapterView.OnItemSelectedListener {
    /**
     * With no organisation form selected, buildName uses an empty org part.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

        updateNameText()
    }

    override val title: String
        get() {
        return "名称信息"
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_checkname_creat_input
    }

    /**
     * Any organisation form pick rebuilds the preview.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        updateNameText()

    }

    /**
     * Set only by a dropdown pick or by fillFromDetail; cleared on user edits of the feature
     * field, on cache hits, on empty or failed searches and on cancel. buildName uses its
     * withOutKh, and onCheck refuses to continue while it is null.
     */
    var selectedHytd: ValueText? = null
    /**
     * Forwarded as a sticky NameCheckTempEvent in onNext, only on the branch without a transactId.
     */
    private var savedPersons: List<PersonSetView.PersonSetItem>? = null

    /**
     * Being sticky, this receives an event posted before the fragment subscribed; removing it
     * stops the same event reaching later subscribers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSavedDatas(data: NameCheckSavedEvent) {

        savedPersons = data.data
        mEventBus.removeStickyEvent(data)
    }


    /**
     * Read lazily from the arguments key "detail"; when absent, fillFromDetail does nothing.
     */
    private val detail: NameCheckDetail.NameCheckDetailMap? by lazy {
        arguments.get("detail") as NameCheckDetail.NameCheckDetailMap?
    }

    override val needEvent: Boolean
        get() {
        return true
    }

    /**
     * Index order must match the spinner items, because buildName and onCheck turn
     * selectedItemPosition into text through this list and fillFromDetail turns text back into a
     * position.
     */
    private val orgForms = arrayListOf("有限公司", "有限责任公司", "股份公司", "股份有限公司")
    override fun initData() {
        // Prefixes the label with a red "*" span; the startsWith check keeps a second asterisk
        // from being added if initData runs again on the same view. The next three blocks do the
        // same for tv_temp2 to tv_temp4.
        tv_temp1.apply {
            if (!this.text.startsWith("*")) {
                val o = TextViewSpanHelp.getSpan(activity,
                        listOf(
                                MyText("*", 14, R.color.myRed),
                                MyText(text.toString(), 14, 0))
                )
                text = o

            }
        }


        tv_temp2.apply {
            if (!this.text.startsWith("*")) {
                val o = TextViewSpanHelp.getSpan(activity,
                        listOf(
                                MyText("*", 14, R.color.myRed),
                                MyText(text.toString(), 14, 0))
                )
                text = o

            }
        }

        tv_temp3.apply {
            if (!this.text.startsWith("*")) {
                val o = TextViewSpanHelp.getSpan(activity,
                        listOf(
                                MyText("*", 14, R.color.myRed),
                                MyText(text.toString(), 14, 0))
                )
                text = o

            }
        }

        tv_temp4.apply {
            if (!this.text.startsWith("*")) {
                val o = TextViewSpanHelp.getSpan(activity,
                        listOf(
                                MyText("*", 14, R.color.myRed),
                                MyText(text.toString(), 14, 0))
                )
                text = o

            }

        }
        val actv = actv_hytd
        setupHytdView(actv)

        SpinnerHelper.setupSpinner(activity!!, s_zzxs, orgForms)

        s_zzxs.setSelection(-1)
        s_zzxs.setOnItemSelectedListener(this)


        // Each edit of the trade name rebuilds the preview.
        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateNameText()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        rg_postion.setOnCheckedChangeListener { group, checkedId ->
            updateNameText()
        }


        // Runs last so every view and listener is in place; the radio check fires its listener and
        // setHytdText rebuilds the preview itself.
        fillFromDetail()

    }

    /**
     * The adapter gets a display function (the entry's text) and a lookup function: a query
     * already in hytdCache returns the cached list and clears the selection and hint, any other
     * query goes to the blocking searchHytd.
     */
    private fun setupHytdView(actv: AutoCompleteTextView) {

        val filter = FilterAdapter(activity!!,
                android.R.layout.simple_spinner_item, { valueText: ValueText ->
            valueText.text
        }, { name: CharSequence ->
            var result: List<ValueText>? = hytdCache[name.toString()]

            if (result != null) {

                selectedHytd = null
                showHytdHint("", false)
            } else {


                result = searchHytd(name)


            }
            result
        }
        )


        // Runs one lookup for the empty query, so the empty-text list is fetched and cached before
        // the dropdown first opens.
        filter.filter?.filter("")
        actv.apply {
            // A threshold of 0 lets the dropdown open while the field is empty.
            threshold = 0
            setDropDownAnchor(R.id.tr_hytd)
            setAdapter(filter)
            // Expects view.tag to hold the ValueText of the row. The pick is stored before
            // setHytdText writes withOutKh, and setHytdText detaches mNameWathcer so the write
            // does not clear it again.
            setOnItemClickListener { parent, view, position, id ->
                UiUtil.hindInput(activity)
                actv_hytd.clearFocus()
                val text = view.tag as ValueText
                selectedHytd = text
                setHytdText(text.withOutKh)
                // Strips the feature plus "(" from the front of text, and ")" from the end: "A(B)"
                // gives the hint "B".
                showHytdHint(text.text.toString().removePrefix(text.withOutKh + "(").removeSuffix(")"), false)
            }
            // Focus and click both open the dropdown, so the list is reachable without typing.
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    showDropDown()
                }
            }
            setOnClickListener {

                showDropDown()
            }


        }

    }


    /**
     * Keyed by query text and filled only on a status 0 reply, empty lists included; failed
     * queries are not cached and are searched again next time.
     */
    private val hytdCache = mutableMapOf<String, List<ValueText>>()

    /**
     * toBlocking().first() holds the calling thread until the reply or error arrives. Only the
     * data of the first entry of map.data is used. showHytdHint posts to tv_hytd_main, so these
     * calls may come from whichever thread runs the search.
     */
    private fun searchHytd(name: CharSequence): List<ValueText> {
        return createService()
                .querySelfNameIndCo(name.toString())
                .flatMap {
                    if (it.status == 0) {
                        val data = it.map.data.get(0).data
                        hytdCache.put(name.toString(), data)
                        // An empty list clears the pick and shows the red hint; a non-empty one
                        // clears the hint only when nothing is picked, keeping the feature's hint
                        // after a pick.
                        if (data.size == 0) {
                            selectedHytd = null
                            showHytdHint("没有相关特点", true)
                        } else {
                            if (selectedHytd == null) {
                                showHytdHint("", false)
                            }

                        }

                        rx.Observable.just(data)
                    } else {
                        selectedHytd = null

                        // A server message "x" gives the hint "x,请重试"; a null or empty message
                        // gives just "请重试". The error branch below builds its hint the same way
                        // from the exception message.
                        showHytdHint(if (it.msg.isNullOrEmpty()) {
                            ""
                        } else {
                            it.msg + ","
                        } + "请重试", true)
                        rx.Observable.just(emptyList<ValueText>())
                    }

                }

                .onErrorResumeNext {
                    selectedHytd = null


                    showHytdHint(if (it.message.isNullOrEmpty()) {
                        ""
                    } else {
                        it.message + ","
                    } + "请重试", true)

                    rx.Observable.just(emptyList<ValueText>())
                }.toBlocking().first()

    }

    /**
     * Writes the field without marking it as user input, then rebuilds the preview.
     */
    private fun setHytdText(name: String) {

        actv_hytd.run {
            removeTextChangedListener(mNameWathcer)
            // Nor is it filtered, or a cached list for the same text would drop the entry again.
            setText(name, false)
            addTextChangedListener(mNameWathcer)
            updateNameText()
        }


    }

    /**
     * Any user edit of the feature field invalidates the picked entry. It is attached only inside
     * setHytdText, so it watches the field only after the first setHytdText call.
     */
    private val mNameWathcer = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            selectedHytd = null
            showHytdHint("", false)
            updateNameText()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * Picks the position radio from the stored full name: a name starting with the region word
     * selects rb_top, one starting with entTra followed by the region word in half-width or
     * full-width brackets selects rb_mid, and anything else selects rb_buttom. The top case is
     * tested first.
     */
    private fun fillFromDetail() {
        detail?.let {

            et_name.setText(it.applyInfo.entTra)
            orgForms.forEachIndexed { index, text ->
                if (text == it.applyInfo.orgForm) {
                    s_zzxs.setSelection(index)
                }
            }
            when {
                it.baseInfo.entName.startsWith("内蒙古") -> rg_postion.check(R.id.rb_top)
                it.baseInfo.entName.startsWith(it.applyInfo.entTra + "(内蒙古)")
                        || it.baseInfo.entName.startsWith(it.applyInfo.entTra + "（内蒙古）")
                -> rg_postion.check(R.id.rb_mid)
                else -> rg_postion.check(R.id.rb_buttom)
            }

            // value is built as "industryCo,uniteCo" so the split in onCheck yields the two codes.
            selectedHytd = ValueText().apply {
                value = "${it.applyInfo.industryCo},${it.applyInfo.uniteCo}"
                text = "${it.applyInfo.nameInd}(主营业务:${it.applyInfo.wb})"
            }
            setHytdText(it.applyInfo.nameInd)
            tv_hytd_main.text = "主营业务:${it.applyInfo.wb}"
        }


    }

    /**
     * 一切的源头
     */
    private fun updateNameText() {
        resetResultViews()
        tv_name.text = buildName()
    }

    /**
     * For trade name "AB", feature "C" and form index 0 "有限公司": rb_buttom gives "ABC（内蒙古）有限公司",
     * rb_mid gives "AB（内蒙古）C有限公司" and rb_top gives "内蒙古ABC有限公司". With no radio checked the else
     * branch throws, so the group needs a checked button whenever this runs.
     */
    private fun buildName(): String {
        val name = et_name.text
        val hytd = (selectedHytd?.withOutKh) ?: ""
        val org = if (s_zzxs.selectedItemPosition == -1) ""
        else orgForms[s_zzxs.selectedItemPosition]


        val newName =
                when (rg_postion.checkedRadioButtonId) {
                    R.id.rb_buttom -> name.toString() + hytd + "（内蒙古）" + org
                    R.id.rb_mid -> name.toString() + "（内蒙古）" + hytd + org
                    R.id.rb_top -> "内蒙古" + name.toString() + hytd + org
                    else -> throw AssertionError()
                }
        return newName
    }


    /**
     * Assigned only in the valid branch of onCheck; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var saveData: NameCheckInput


    /**
     * 保存到服务器,然后下一步
     */
    @OnClick(R.id.btn_next)
    fun onNext(v: View) {

        // The save result is stored into saveData before the next screen opens, so
        // NameCheckCreatMoreFragment receives it. With a transactId on the fragment's data, the
        // base detail is fetched and passed as "detail"; without one, the screen opens directly
        // and the saved persons are posted afterwards.
        createService()
                .saveName(saveData)
                .subscribe {
                    /** 设置返回的id**/
                    saveData.saveResult = it.map

                    if (data.transactId != null) {
                        createService()
                                .getNameBaseDetail(data.transactId)
                                .subscribe {

                                    activity?.startActivity<NomalShowActivity>(
                                            BaseFragment.dataKey to saveData,
                                            "detail" to it.map,
                                            "class" to NameCheckCreatMoreFragment::class.java)
                                }
                    } else {
                        activity?.startActivity<NomalShowActivity>(
                                BaseFragment.dataKey to saveData,
                                "class" to NameCheckCreatMoreFragment::class.java)

                        savedPersons?.apply {


                            mEventBus.postSticky(NameCheckTempEvent(this))
                        }
                    }
                }
    }


    @OnClick(R.id.btn_confirm_next)
    fun onConfimNext(v: View) {


        // Proceeds to onNext only through the dialog's callback.
        showMessage("使用该名称需企业自主承担相应责任，并且服从市场监管局的最终裁决。", true) {
            onNext(v)
        }

    }

    @OnClick(R.id.btn_again)
    fun onAgain(v: View) {

        // Clearing the text also fires the et_name watcher, which rebuilds the preview as well.
        et_name.setText(null)
        updateNameText()
    }


    /**
     * An empty string returns true, so onCheck tests for emptiness first.
     */
    fun isAllChinese(chineseStr: String): Boolean {
        for (c in chineseStr.toCharArray()) {
            if (!(c in '\u4e00'..'\u9fbb'))
                return false
        }
        return true
    }

    /**
     * 校验输入并提交名称检查
     */
    @OnClick(R.id.btn_check)
    fun onCheck(v: View) {
        // Checks run in a fixed order and only the first failure is toasted: empty, non-matching
        // characters, length outside 2..20 inclusive (so 1 or 21 characters fail), no picked
        // feature, no form.
        resetResultViews()

        val name = et_name.text.toString()
        val hytd = selectedHytd
        val org = if (s_zzxs.selectedItemPosition == -1) ""
        else orgForms[s_zzxs.selectedItemPosition]



        if (name.isEmpty()) {
            toast("字号不能为空")
        } else if (!isAllChinese(name)) {
            toast("字号只能使用中文")
        } else if (name.length !in 2..20) {
            toast("字号长度不能小于2且不能大于20")
        } else if (hytd == null) {
            toast("行业特点不能为空")
        } else if (org.isEmpty()) {
            toast("组织形式不能为空")
        } else {
            // The value must contain a comma, since split[1] is read. The name sent is the tv_name
            // preview text, so the checked name equals the one shown.
            val split = hytd.value.split(",")
            val detail = NameCheckInput(
                    tv_name.text.toString(),
                    hytd.withOutKh,
                    name,
                    org,
                    split[0],
                    split[1],
                    data)

            saveData = detail
            createService()
                    .checkNameResult(detail)
                    .subscribe {
                        handleCheckResult(it)
                    }
        }

    }

    private fun handleCheckResult(it: NameCheckResult) {
        when (it.status) {


            // Success shows the tick and btn_next.
            0 -> {
                cb_success.setVisible()

                ll_btn.setVisible()
                btn_next.setVisible()
            }
            in 1..2 -> {

                tv_info.setVisible()
                iv_error.setVisible()
                ll_btn.setVisible()

                btn_again.setVisible()

                val builder = StringBuilder()
                builder.append("您的名称检查未通过，有如下问题： \n")
                // ref numbers the errors so the list continues across sources: two jyz errors are
                // numbered 1 and 2, leaving ref at 2, so a non-empty banDomText becomes item 3.
                var ref: Int = 0


                // Adds the error heading once if missing, even when msg is null or empty; only
                // non-empty messages get a numbered line.
                fun appendError(msg: String?): Unit {
                    if (!builder.contains("您的名称中包含以下错误:")) {
                        builder.append("\n您的名称中包含以下错误:\n")
                    }
                    if (!msg.isNullOrEmpty()) {
                        builder.append("\n${ref + 1} .${msg}\n")
                        ref++
                    }
                }

                it.map?.jyz?.run {
                    if (this.size != 0) {
                        builder.append("\n您的名称中包含以下错误:\n")
                        this.forEachIndexed { index, error ->
                            builder.append("${index + 1} . ${error.msg}\n")
                            ref = index + 1
                        }

                    }
                }




                it.map?.entTra?.run {

                    appendError(banDomText)
                    appendError(banNameIndText)
                    appendError(banNameText)

                }

                // Lists existing names that clash, numbered from 1, under the server's msg or the
                // default guidance text.
                it.map?.cc?.run {

                    this.cc?.run {
                        if (this.size != 0) {

                            builder.append("\n您的名称与以下已有名称重复:\n")
                            builder.append("(${it.map?.cc?.msg ?: "如果您有其他企业的字号或者投资授权,请通过网页版自主预查进行授权操作申请。"})\n")
                            this.forEachIndexed { index, nameIs ->
                                builder.append("\n${index + 1} . ${nameIs.entName}\n")
                            }


                        }
                    }


                }

                tv_info.text = builder.toString()

            }

            // Lists similar names and offers confirm or cancel; confirming leads through
            // onConfimNext to onNext.
            3 -> {
                val builder = StringBuilder()
                builder.append("以下是系统根据您的申请自动检索出的近似名称，请根据名称查重规则选择是否使用，如选择使用该名称引发名称争议，由企业承担相应的法律责任并应服从登记机关的最终裁决。 \n")


                it.map?.run {
                    if (this.similarName != null) {
                        this.similarName.forEachIndexed { index, s ->
                            builder.append("${index + 1} . ${s.entName}\n")
                        }
                    }


                }
                tv_info.apply {
                    text = builder.toString()
                    setVisible()

                }


                iv_error.setVisible()

                ll_btn.setVisible()
                btn_confirm_next.setVisible()
                btn_cancel.setVisible()

            }

            else -> {
                // Any other status only toasts the server message.
                toast(it.msg)
            }
        }
    }


    /**
     * Each branch of handleCheckResult shows its own subset of these widgets after this hides them
     * all.
     */
    private fun resetResultViews(): Unit {
        cb_success.setVisible(false)
        tv_info.setVisible(false)
        iv_error.setVisible(false)
        ll_btn.setVisible(false)
        btn_cancel.setVisible(false)
        btn_confirm_next.setVisible(false)
        btn_next.setVisible(false)
        btn_again.setVisible(false)
    }

    @OnClick(R.id.btn_cancel)
    fun onCancel(v: View): Unit {
        // Clearing actv_hytd fires mNameWathcer when it is attached, which also clears
        // selectedHytd.
        et_name.setText(null)

        actv_hytd.setText(null)


        showHytdHint("", false)
        updateNameText()
    }

    fun showHytdHint(text: String, error: Boolean) {
        // Posting queues the change on tv_hytd_main's message queue, so callers on other threads
        // reach the view there; errors show in red, other hints in grey.
        tv_hytd_main.post {


            tv_hytd_main.apply {
                this.text = text
                tv_hytd_main.setTextColor(resources.getColor(if (error) R.color.myRed else R.color.textGrey))

            }
        }

    }
}
