/*
 * Shows the identity-confirmation result for the IdentityBo passed as "data". The "needConfim"
 * extra chooses between EntryCardResaultFragment and CardResaultFragment. The "data" extra, plus
 * "entData" when present, is passed to the chosen fragment. The showBack flag holds the value
 * behind the back-confirmation overrides.
 */
package org.caldador.register.ui.activity

import android.view.View
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.nmg.R
import org.caldador.register.ui.fragment.idauth.CardResaultFragment
import org.caldador.register.ui.fragment.idauth.EntryCardResaultFragment

class PersonResaultActivity : BaseActionActivity() {

    lateinit var identity: IdentityBo

    override fun getLayoutId(): Int{
        return R.layout.activity_person_result
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_result
    }

    override fun getTitleText(): String {
        return ""
    }

    /**
     * Starts as true until setBackConfirm changes it.
     */
    private var showBack = true
    override fun setBackConfirm(flag: Boolean) {
        this.showBack = flag
    }

    override fun isBackConfirm(): Boolean {
        return showBack
    }

    override fun initData() {
        identity = intent.getSerializableExtra("data") as IdentityBo

        val fragment = if (intent.getBooleanExtra("needConfim", false)) {
            EntryCardResaultFragment()
        } else {
            CardResaultFragment()
        }

        // "entData" is forwarded only when the intent carries it. Otherwise the fragment receives
        // "data" alone.
        if (intent.getSerializableExtra("entData") == null) {
            replaceFragment(fragment, "data" to identity);
        } else {
            replaceFragment(fragment, "data" to identity, "entData" to intent.getSerializableExtra("entData"));
        }

        titleView.setText("身份确认信息")
    }

    /**
     * Looked up on first access, after the layout has been set, and cached after that.
     */
    val resetView : View by lazy {
        findViewById(R.id.tv_reset)
    }
}
