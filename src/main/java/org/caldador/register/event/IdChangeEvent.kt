package org.caldador.register.event

/**
 * Carries only the new id, so equality compares id alone.
 */
data class IdChangeEvent(val id: String)
