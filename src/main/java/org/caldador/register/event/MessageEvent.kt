/*
 * Carries one message string as an immutable event with data-class equality.
 */
package org.caldador.register.event

data class MessageEvent(val message: String)
