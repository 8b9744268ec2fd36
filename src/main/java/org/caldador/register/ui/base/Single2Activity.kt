/*
 * Inherits all of Single1Activity's fragment hosting unchanged; only the class differs.
 */
package org.caldador.register.ui.base

open class Single2Activity : Single1Activity()
