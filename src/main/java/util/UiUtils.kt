/*
 * Small helpers for pages: starting another activity, checking the network, showing short toasts
 * and hiding the keyboard. JvmName lets Java call them as UiUtils methods.
 */
@file:JvmName("UiUtils")

package util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

fun launchActivity(context: Context, activity: Class<*>) {
    context.startActivity(Intent(context, activity))
}

fun isNetworkAvailable(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network, the ?. chain yields null, and null == true gives false.
    return manager.activeNetworkInfo?.isConnected == true
}

fun showToast(context: Context, resId: Int) {
    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
}

fun showMessage(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

/** Gives the page's own window the focus back and puts away the soft keyboard. */
fun resetUi(activity: Activity) {
    val decor = activity.window.decorView
    // The decor takes the focus first, so no text field keeps it. Its window token then names the
    // window whose keyboard is closed.
    decor.requestFocus()
    val input = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    input.hideSoftInputFromWindow(decor.windowToken, 0)
}
