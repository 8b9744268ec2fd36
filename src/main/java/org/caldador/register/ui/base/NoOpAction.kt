/*
 * Completion callback that does nothing, for subscribers that need one.
 */
package org.caldador.register.ui.base

import rx.functions.Action0

internal object NoOpAction : Action0 {
    override fun call() {

    }
}
