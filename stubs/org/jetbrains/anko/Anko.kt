// Stand-in for the Anko library (not served here): the Context helpers that the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentFor<T>(this, params))

inline fun <reified T : Activity> intentFor(context: Context, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(context, T::class.java)
    for ((key, value) in params) {
        // Unlike Anko, which also takes Parcelable, Bundle and arrays, other values are cast to
        // Serializable.
        when (value) {
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            else -> intent.putExtra(key, value as Serializable?)
        }
    }
    return intent
}

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
