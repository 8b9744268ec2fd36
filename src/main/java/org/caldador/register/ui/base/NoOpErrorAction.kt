/*
 * Error callback that passes the throwable to an empty handleError, dropping it.
 */
package org.caldador.register.ui.base

import rx.functions.Action1

internal object NoOpErrorAction : Action1<Throwable> {

    override fun call(e: Throwable) {
        handleError(e)
    }

    fun handleError(e: Throwable) {

    }
}
