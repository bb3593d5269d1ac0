/*
 * Wires the auth services together. Each provide call builds a new service from the application
 * context and the Config read from ConfigService, and every API client shares the single lazily
 * built HttpClient.
 */
package com.galratix.android.lib.auth

import android.content.Context
import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.openapi.IssueSessionAPIClient
import com.galratix.android.lib.auth.api.openapi.RevokeTokenAPIClient
import com.galratix.android.lib.auth.api.openapi.TokenAPIClient
import com.galratix.android.lib.auth.pref.SessionIdPreferences
import com.galratix.android.lib.auth.pref.TokenPreferences
import com.galratix.android.lib.auth.service.ConfigService
import com.galratix.android.lib.auth.service.CookieService
import com.galratix.android.lib.auth.service.CookieServiceImpl
import com.galratix.android.lib.auth.service.JWTServiceImpl
import com.galratix.android.lib.auth.service.SessionService
import com.galratix.android.lib.auth.service.SessionServiceImpl
import com.galratix.android.lib.auth.service.TokenService
import com.galratix.android.lib.auth.service.TokenServiceImpl

/**
 * Builds the services on the application context. One HttpClient, made with the Config's timeouts
 * on first use, serves every API client.
 */
internal object ServiceLocator {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build one client. The
     * Config's timeouts and cache flag are read only once, so later Config changes never reach it.
     */
    private val httpClient by lazy {
        ConfigService.getConfig().run { HttpClient(connectTimeout, readTimeout, isCacheEnabled) }
    }

    /**
     * Builds a new TokenServiceImpl on every call. Unlike the timeouts, clientSecret is read from
     * the Config at each call.
     */
    fun provideTokenService(context: Context): TokenService = TokenServiceImpl(
        TokenPreferences(context.applicationContext),
        JWTServiceImpl(),
        TokenAPIClient(httpClient),
        RevokeTokenAPIClient(httpClient),
        provideCookieService(context),
        ConfigService.getConfig().clientSecret,
    )

    /**
     * Its API client shares the same HttpClient as the token service's clients.
     */
    fun provideSessionService(context: Context): SessionService = SessionServiceImpl(
        SessionIdPreferences(context.applicationContext),
        IssueSessionAPIClient(httpClient),
    )

    /**
     * Passes only the application context on, so an Activity given here is not handed to the
     * cookie service.
     */
    fun provideCookieService(context: Context): CookieService = CookieServiceImpl(context.applicationContext)
}
