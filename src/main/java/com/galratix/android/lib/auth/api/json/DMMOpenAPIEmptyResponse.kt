package com.galratix.android.lib.auth.api.json

/**
 * The answer whose body is not read; a success status alone makes it.
 */
class DMMOpenAPIEmptyResponse(override val header: DMMOpenAPIResponse.Header) : DMMOpenAPIResponse
