package org.caldador.register.event

/**
 * Carries only the new id, so equality compares newId alone.
 */
data class IdCHangeEvent(val newId: String)
