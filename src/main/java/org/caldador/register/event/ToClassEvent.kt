package org.caldador.register.event

/**
 * Names the target class, with an optional extra payload defaulting to null.
 */
data class ToClassEvent(val clazz: Class<*>, val ext : Any? = null)
