/*
 * Unchecked exception with no message; its reason property is initialised to null.
 */
package org.caldador.register.exception

class NmgUnsupportException : RuntimeException() {
    val reason: String? = null
}
