/*
 * The unique and secure ids of one issued session.
 */
package com.galratix.android.lib.auth.model

data class SessionID(val uniqueId: String, val secureId: String)
