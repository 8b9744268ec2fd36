/*
 * Holds one mutable nullable string, null by default, which data-class equality compares.
 */
package org.caldador.register.event

data class TestEvent(var data : String? = null)
