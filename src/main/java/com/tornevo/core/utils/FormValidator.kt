package com.tornevo.core.utils

import android.util.Patterns

/**
 * Checks of the sign-up form's fields.
 */
object FormValidator {

    /** A name or username: not blank. */
    fun validName(name: String): Boolean = name.isNotBlank()

    /** A 10-digit phone number. */
    fun validPhone(phone: String): Boolean = phone.matches(Regex("[0-9]{10}"))

    fun validEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
