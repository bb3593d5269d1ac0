/*
 * Status code and text body of one answer; success means 200..299.
 */
package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.api.constant.HttpStatus

class HttpResponse(val responseCode: Int, val body: String?) {
    val isSuccess: Boolean
        get() = HttpStatus.isSuccess(responseCode)
}
