package org.caldador.register.event

data class SinEvent(val file: String)
