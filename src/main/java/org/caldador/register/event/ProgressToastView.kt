/*
 * Lets transformers show or hide a progress dialog and toast messages to the user.
 */
package org.caldador.register.event

interface ProgressToastView {
    fun showProgressDialog(message: String)
    fun showProgressDialog(message: String, cancelable: Boolean)
    fun dismissProgressDialog()
    fun toast2(message : CharSequence)
}
