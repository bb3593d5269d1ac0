package com.galratix.android.lib.auth

/**
 * The library's settings, handed once to DMMAuthSDK.init. The sign-in page redirects to
 * "scheme://packageName/redirectActivity" (redirectUri), which AuthActivity's intent filter catches.
 * A Custom Tab is used for sign-in only while isCustomTabsEnabled is true. A plain class, so that
 * no toString prints the secrets.
 */
class Config(
    val clientID: String,
    val clientSecret: String,
    val consumerKey: String,
    val consumerSecret: String,
    val scheme: String,
    val packageName: String,
    val redirectActivity: String,
    val connectTimeout: Int,
    val readTimeout: Int,
    val isDebug: Boolean,
    val isCacheEnabled: Boolean,
    val webPageOptions: List<WebPageOption>,
    val isCustomTabsEnabled: Boolean,
) {
    val redirectUri: String
        get() = "$scheme://$packageName/$redirectActivity"
}
