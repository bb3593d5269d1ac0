package com.galratix.android.lib.auth

/**
 * Links the sign-in page shows; each is sent as a query parameter named after it in lower case.
 */
enum class WebPageOption {
    SNS_AUTH_LINK,
    MEMBER_REGISTRATION_LINK,
}
