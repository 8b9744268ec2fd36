/*
 * Lets the user build a list of investors. On attach it loads four investor-type lists one after
 * another from InvestorTypeCache, then fills showDataList from any preset NameCheckPersonInfo data
 * and wires up the radio group, spinners and add button. setPersonsInfo, setOldPersonsInfoData and
 * setEntType should be called before the view attaches, because loadShowData reads their values
 * when the last type list arrives. showDataList is what the RecyclerView shows and what
 * getPersonInfos exports, while oldShowDataList is the starting snapshot that isShowDataChanged
 * compares against.
 */
package org.caldador.register.ui.view

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.evnetix.kotlinlib.util.IDCard
import com.evnetix.kotlinlib.util.UiUtil

import kotlinx.android.synthetic.main.view_set_person.view.*

import org.caldador.register.api.InvestorTypeCache
import org.caldador.register.entry.responce.namecheck.InvCerTypes
import org.caldador.register.entry.responce.namecheck.NameCheckPersonInfo
import org.caldador.register.entry.responce.namecheck.PersonInfoJson
import org.caldador.register.entry.responce.namecheck.ValueText
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.uitls.SpinnerHelper

@Suppress("DEPRECATION")
class PersonSetView : FrameLayout {

    /**
     * Returns the same ArrayList object, so callers see later adds and deletes through it.
     */
    val showData: List<PersonSetItem> get() = showDataList

    /**
     * The four type lists that getPersonTypes chooses from by the isOne and wz flags. Each is
     * assigned in onAttachedToWindow before dataLoaded is set, and reading one earlier throws
     * because they are lateinit.
     */
    private lateinit var onePersonType: List<InvCerTypes>
    private lateinit var morePersonType: List<InvCerTypes>
    private lateinit var wzonePersonType: List<InvCerTypes>
    private lateinit var wzmorePersonType: List<InvCerTypes>

    /**
     * Set only after the last type list has arrived; it stops setEntType from rebuilding spinners
     * from uninitialized lists.
     */
    private var dataLoaded = false

    /**
     * The radio button that loadShowData checks first; setPersonsInfo forces it to false when more
     * than one person is given.
     */
    var initIsOne = false

    /**
     * Selects the wz pair of type lists in getPersonTypes; setEntType updates it and rebuilds the
     * spinners.
     */
    var wz = false

    /**
     * Pending preset data that loadShowData converts; the Old list seeds oldShowDataList, and when
     * it is null the current list is copied instead.
     */
    var needTransFormData: List<NameCheckPersonInfo>? = null
    var needTransFormDataOld: List<NameCheckPersonInfo>? = null

    private val showDataList = arrayListOf<PersonSetItem>()
    private val oldShowDataList = arrayListOf<PersonSetItem>()

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    private fun initViews() {
        // The layout is inflated without attaching and then added here, so the synthetic accessors
        // such as rv_content resolve inside this FrameLayout.
        addView(LayoutInflater.from(context).inflate(R.layout.view_set_person, this, false))
        rv_content.layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
        rv_content.adapter = MyAdapter()
    }

    fun setCountVisible(visible: Boolean) {
        ll_count.setVisible(visible)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Outside a BaseActivity nothing loads, so the type lists stay uninitialized and
        // loadShowData never wires the add button.
        if (context is BaseActivity) {
            // flatMap chains the fetches in the order more, one, wzmore, wzone, and each result is
            // stored before the next fetch starts. Each attach repeats the chain, and loadShowData
            // then rebuilds the lists from needTransFormData again.
            InvestorTypeCache.fetchMoreInvestorTypes(context as BaseActivity)
                .flatMap { morePersonType = it;InvestorTypeCache.fetchOneInvestorTypes(context as BaseActivity) }
                .flatMap {
                    onePersonType = it; InvestorTypeCache.fetchWzmoreInvestorTypes(context as BaseActivity)
                }
                .flatMap {
                    wzmorePersonType = it; InvestorTypeCache.fetchWzoneInvestorTypes(context as BaseActivity)
                }
                .subscribe {
                    wzonePersonType = it; dataLoaded = true; loadShowData(initIsOne, wz)
                }
        }
    }

    private fun showDeleteConfirm(holder: MyAdapter.ViewHolder) {
        // Clicks on a holder that has no current adapter position are ignored.
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            val person = showDataList[holder.adapterPosition]
            (context as BaseActivity).showMessage("是否删除该股东？") {
                // The item is looked up again on confirm, so an item already removed through
                // another dialog is not removed twice.
                val position = showDataList.indexOfFirst { it === person }
                if (position != -1) {
                    showDataList.removeAt(position)
                    rv_content.adapter?.notifyItemRemoved(position)
                }
            }
        }
    }

    fun setEntType(ent: Boolean) {
        wz = ent
        if (dataLoaded) {
            refreshSpinners()
        }
    }

    fun setPersonsInfo(data: List<NameCheckPersonInfo>?, initOne: Boolean = false) {
        // Example: two people with initOne true still give initIsOne false, while null or a single
        // person keeps initOne. Nothing is shown until loadShowData runs on attach.
        initIsOne = if ((data?.size ?: 0) > 1) false else initOne
        needTransFormData = data
    }

    /**
     * Both lists get the same items, so isShowDataChanged reports false right after this call.
     */
    fun setShowData(showData: List<PersonSetItem>) {
        showDataList.clear()
        oldShowDataList.clear()
        showDataList.addAll(showData)
        oldShowDataList.addAll(showData)
        rv_content.adapter?.notifyDataSetChanged()
    }

    fun setOldPersonsInfoData(data: List<NameCheckPersonInfo>?) {
        needTransFormDataOld = data
    }

    /**
     * Item order is kept. For invType values "20" and "35", cerType.value and cerNo fill the
     * fourth and fifth arguments and the sixth and seventh are null; every other type does the
     * reverse.
     */
    fun getPersonInfos(nameId: String): List<PersonInfoJson> {
        return showDataList.map {
            if (it.invType.value == "20" || it.invType.value == "35") {
                PersonInfoJson(
                    nameId,
                    it.invType.value,
                    it.invName,
                    it.cerType.value,
                    it.cerNo,
                    null,
                    null
                )
            } else {
                PersonInfoJson(
                    nameId,
                    it.invType.value,
                    it.invName,
                    null,
                    null,
                    it.cerType.value,
                    it.cerNo
                )
            }
        }
    }

    /**
     * Same mapping as getPersonInfos, applied to the snapshot in oldShowDataList.
     */
    fun getOldPersonInfos(nameId: String): List<PersonInfoJson> {
        return oldShowDataList.map {
            if (it.invType.value == "20" || it.invType.value == "35") {
                PersonInfoJson(
                    nameId,
                    it.invType.value,
                    it.invName,
                    it.cerType.value,
                    it.cerNo,
                    null,
                    null
                )
            } else {
                PersonInfoJson(
                    nameId,
                    it.invType.value,
                    it.invName,
                    null,
                    null,
                    it.cerType.value,
                    it.cerNo
                )
            }
        }
    }

    /**
     * Uses PersonSetItem.equals and ignores order. Example: shown [A, B] against old [A, C] has
     * equal sizes, but B is not in the old list, so the result is true.
     */
    fun isShowDataChanged():Boolean{
        return if(showDataList.size != oldShowDataList.size){
            true
        }else{
            showDataList.forEach {
                if(!oldShowDataList.contains(it)){
                    return true
                }
            }
            false
        }
    }

    /**
     * Reads the live radio group state, which sets both the type list in use and the one-entry
     * limit.
     */
    fun isOneChecked() = rg_count.checkedRadioButtonId == R.id.rb_one

    private fun loadShowData(isOne: Boolean, isWz: Boolean) {
        // Without preset data the existing lists are kept, for example those given through
        // setShowData.
        if (needTransFormData != null) {
            showDataList.clear()
            oldShowDataList.clear()
            needTransFormData?.let { data ->
                showDataList.addAll(data.map { toPersonSetItem(isOne, it) })
                rv_content.adapter?.notifyDataSetChanged()
            }
            if (needTransFormDataOld != null) {
                needTransFormDataOld?.let { data ->
                    oldShowDataList.addAll(data.map { toPersonSetItem(isOne, it) })
                }
            } else {
                // Without a separate old list the snapshot equals the starting list, so
                // isShowDataChanged starts out false.
                oldShowDataList.addAll(showDataList)
            }
        }
        // The listener is set before check() so that a change of selection caused by that call
        // also rebuilds the spinners for the starting mode.
        rg_count.setOnCheckedChangeListener { _, _ ->
            refreshSpinners()
        }
        rg_count.check(if (isOne) R.id.rb_one else R.id.rb_more)

        btn_add.setOnClickListener {
            // Hides the soft keyboard; this cast assumes the context is an Activity.
            UiUtil.hindInput(context as Activity)
            // Checks run in the order type, name, certificate type, certificate number, and the
            // first failure shows a toast and stops the add.
            if (s_type.selectedItemPosition == -1) {
                (context as BaseActivity).showToast("投资人不能为空")
                return@setOnClickListener
            }
            val name = et_name.text.toString()
            if (name.isEmpty()) {
                (context as BaseActivity).showToast("投资人不能为空")
                return@setOnClickListener
            }
            val cardTypePosition = s_crtype.selectedItemPosition
            if (cardTypePosition == -1) {
                (context as BaseActivity).showToast("证件或证照号码不能为空")
                return@setOnClickListener
            }
            val cardNumber = et_no.text.toString()
            if (cardNumber.isEmpty()) {
                (context as BaseActivity).showToast("证件或证照号码不能为空")
                return@setOnClickListener
            }

            // In single mode a second entry is refused.
            if (isOneChecked() && showDataList.size >= 1) {
                (context as BaseActivity).showToast("投资人只能有一个")
                return@setOnClickListener
            }

            // Spinner positions index the list that getPersonTypes returns for the current radio
            // and wz state, which is the list refreshSpinners loaded into s_type; the selected
            // type's cerTypeList is what s_crtype holds.
            val lastPersonInfo =
                getPersonTypes(isOneChecked(), wz)
                    .get(s_type.selectedItemPosition)
            val lastCardTypeInfo =
                lastPersonInfo.cerTypeList
                    .get(s_crtype.selectedItemPosition)
            // isPerson is true when the type text contains a fixed substring, and false when the
            // text is null.
            val newInfo = PersonSetItem(
                invType = lastPersonInfo,
                invName = et_name.text.toString(),
                cerType = lastCardTypeInfo,
                cerNo = et_no.text.toString(), isPerson = lastPersonInfo.text
                ?.contains("自然人") ?: false
            )

            // The number is checked only when the certificate type text equals one specific label,
            // and IDCard.IDCardValidate must then return "YES".
            if ("中华人民共和国居民身份证" == newInfo.cerType.text && IDCard.IDCardValidate(newInfo.cerNo) != "YES") {
                (context as BaseActivity).showToast("请输入正确的居民身份证")
                return@setOnClickListener
            }

            if (!newInfo.isPerson) {
                // Names of non-person investors need at least four characters, so a
                // three-character name is rejected.
                if (newInfo.invName.length <= 3) {
                    (context as BaseActivity).showMessage("非自然人名称长度必须大于3")
                    return@setOnClickListener
                }
            }

            // Duplicate entries are still accepted.
            showDataList.forEach {
                if (it.cerType == newInfo.cerType && it.cerNo == newInfo.cerNo) {
                }
            }
            showDataList.add(newInfo)
            // The item is appended, so the inserted index is the last position.
            rv_content.adapter?.notifyItemInserted(showDataList.size - 1)
            resetInputs()
        }
    }

    /**
     * The lists are tried in the fixed order one, wzone, more, wzmore, and isOne is not consulted.
     * If no list matches both texts, !! throws a NullPointerException.
     */
    private fun toPersonSetItem(isOne: Boolean, info: NameCheckPersonInfo): PersonSetItem {
        return PersonSetItem.create(info, onePersonType)
            ?: PersonSetItem.create(info, wzonePersonType)
            ?: PersonSetItem.create(info, morePersonType)
            ?: PersonSetItem.create(info, wzmorePersonType)!!
    }

    private fun resetInputs() {
        // Spinners that have no adapter yet, before refreshSpinners has run, are left alone.
        if (s_type.adapter != null) {
            s_type.setSelection(0, true)
        }
        if (s_crtype.adapter != null) {
            s_crtype.setSelection(0, true)
        }
        et_name.setText(null)
        et_no.setText(null)
    }

    private fun refreshSpinners() {
        if (context == null) {
            return
        }
        // Installed before s_type is filled; choosing a type reloads s_crtype from that type's
        // cerTypeList, so the certificate choices follow the selected type.
        s_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                val invCerType = getPersonTypes(
                    isOneChecked(), wz
                )
                    .get(position)
                SpinnerHelper.setupSpinnerWithLayout(
                    context, s_crtype, R.layout.spiner_small_textview, invCerType!!.cerTypeList
                )
            }
        }
        SpinnerHelper.setupSpinnerWithLayout(
            context, s_type, R.layout.spiner_small_textview, getPersonTypes(isOneChecked(), wz)
        )
    }

    /**
     * Example: wz false with isOne true gives onePersonType, and wz true with isOne false gives
     * wzmorePersonType.
     */
    private fun getPersonTypes(isOne: Boolean, isWz: Boolean): List<InvCerTypes> {
        return if (!isWz) {
            if (isOne) onePersonType else morePersonType
        } else {
            if (isOne) wzonePersonType else wzmorePersonType
        }
    }

    /**
     * One investor row. The equals below compares all five fields, and isShowDataChanged relies on
     * it.
     */
    @Suppress("EqualsOrHashCode")
    data class PersonSetItem(
        val invType: ValueText,
        val invName: String,
        val cerType: ValueText,
        val cerNo: String,
        val isPerson: Boolean
    ) {
        companion object {
            fun create(
                info: NameCheckPersonInfo,
                invList: List<InvCerTypes>
            ): PersonSetItem? {
                // Matches the type by text, then its certificate type by either cerType or
                // blicType. Returns null when either match fails, which lets toPersonSetItem fall
                // through to the next list; cerNo falls back to blicNo when null.
                val invType = invList.firstOrNull { it.text == info.invType }
                return invType?.let { it ->
                    it.cerTypeList?.firstOrNull {
                        it.text == info.cerType || it.text == info.blicType
                    }?.let {
                        PersonSetItem(
                            invType = invType,
                            invName = info.inv,
                            cerType = it,
                            cerNo = info.cerNo ?: info.blicNo, isPerson = invType.text
                            ?.contains("自然人") ?: false
                        )
                    }
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PersonSetItem) return false

            if (invType != other.invType) return false
            if (invName != other.invName) return false
            if (cerType != other.cerType) return false
            if (cerNo != other.cerNo) return false
            if (isPerson != other.isPerson) return false

            return true
        }

        override fun toString(): String {
            return "PersonInfo(inv_type=$invType, inv_name=$invName, cer_type=$cerType, cer_no=$cerNo, isPerson=$isPerson)"
        }
    }

    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val person = showDataList[position]
            // Two lines: type and name, then certificate type and number, with each ValueText
            // printed through its toString.
            holder.tv_info!!.text = "${person.invType}:${person.invName}\n" +
                    "${person.cerType}:${person.cerNo}"
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_namecheck_person,
                    parent, false
                )
            )
        }

        override fun getItemCount(): Int {
            return showDataList.size
        }

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            @BindView(R.id.tv_info)
            var tv_info: TextView? = null
            @BindView(R.id.btn_del)
            var btn_del: View? = null

            init {
                // ButterKnife fills tv_info and btn_del before the delete listener is attached;
                // deleting goes through showDeleteConfirm with this holder.
                ButterKnife.bind(this, v)
                btn_del!!.setOnClickListener {
                    showDeleteConfirm(this)
                }
            }
        }
    }

}
