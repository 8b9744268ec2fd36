/*
 * Holds an icon resource id, a display name and a mutable count, all but the name defaulting to
 * zero.
 */
package org.caldador.register.ui.fragment.user

data class ItemData(val icon: Int=0, val name: String, var num: Int=0)
