/*
 * Runs checkNotEmpty on every line, then checkFormat only if all passed.
 */
package org.caldador.register.uitls

import org.caldador.register.ui.view.NomalInputLine

object InputLineValidator {
    fun validateAll(vararg all: NomalInputLine): Boolean = all.all { it.checkNotEmpty() } && all.all { it.checkFormat() }
}
