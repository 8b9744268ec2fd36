package org.caldador.register.ui.base

import android.content.Intent

class SingleTaskShowActivity : NomalShowActivity() {

    /**
     * A reused instance rebuilds its fragment for each new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        initData()
    }
}
