/*
 * Carries one file path string as an immutable event value. ConfimSinActivity posts it as a sticky
 * event.
 */
package org.caldador.register.event

data class FileEvent(val file: String)
