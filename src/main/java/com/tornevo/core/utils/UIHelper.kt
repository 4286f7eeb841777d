/*
 * Shows a short message, either as a Snackbar anchored to a view or as a Toast on a context, both
 * with the short display length.
 */
package com.tornevo.core.utils

import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar

/**
 * Short messages to the user.
 */
object UIHelper {

    fun showSnack(view: View, message: String) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
