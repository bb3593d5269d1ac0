package com.galratix.android.lib.auth

/**
 * The sign-in page's "prompt" parameter: the login form, or the new member form.
 */
internal enum class AuthenticationType(val prompt: String) {
    LOGIN("login"),
    REGISTER("create"),
}
