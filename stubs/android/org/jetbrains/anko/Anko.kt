// Stand-in for the Anko commons library (not served): the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.widget.ImageView
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

class AnkoException(message: String = "") : RuntimeException(message)

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(activity, T::class.java, params)

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

val Fragment.defaultSharedPreferences: SharedPreferences
    get() = PreferenceManager.getDefaultSharedPreferences(activity)

var ImageView.imageResource: Int
    get() = throw AnkoException("'imageResource' property does not have a getter")
    set(v) = setImageResource(v)
