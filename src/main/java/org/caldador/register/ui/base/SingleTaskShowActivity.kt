package org.caldador.register.ui.base

import android.content.Intent

class SingleTaskShowActivity : NomalShowActivity() {

    /**
     * A reused instance rebuilds its fragment for each new intent; one that hands it no data
     * (a return naming only the class) rebuilds from the intent the host already has.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.hasExtra(BaseActivity.dataKey)) setIntent(intent)
        initData()
    }
}
