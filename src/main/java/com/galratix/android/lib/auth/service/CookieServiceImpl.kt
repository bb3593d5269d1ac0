/*
 * Manages WebView cookies through the shared CookieManager for four fixed origins. setDMMSession
 * writes a secure secid cookie for each origin's parent domain, while renewalCookie reads each
 * origin's cookies, wipes the whole store, and writes back only the pairs that carry none of the
 * listed session names. Each path ends with flush() so the changes reach persistent storage.
 */
package com.galratix.android.lib.auth.service

import android.content.Context
import android.webkit.CookieManager
import com.galratix.android.lib.auth.model.SessionID

class CookieServiceImpl(
    private val context: Context,
) : CookieService {

    companion object {
        private val logTag = CookieServiceImpl::class.java.simpleName
    }

    /**
     * すべてのCookieを削除する
     */
    private fun clearAllCookies() {
        // The null argument means no callback is notified when removal finishes.
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }

    /**
     * 認証情報を除外したCookieを復元する
     * @param cookieString 対象のCookie文字列（ドメイン）
     * @param domain 設定するドメイン
     */
    private fun restoreFilteredCookies(cookieString: String, domain: String) {
        // Empty input is skipped; a string with no ";" holds one cookie, kept like the others.
        if (cookieString.isEmpty()) {
            return
        }

        val cookieManager = CookieManager.getInstance()

        // セミコロンで分割して個別のCookieに処理
        val cookies = cookieString.split(";")

        val filteredCookies = mutableListOf<String>()

        // Matching is by substring, so "a=1; secid=x; b=2" splits to "a=1", " secid=x" and " b=2",
        // and only the first and last are kept.
        for (cookie in cookies) {
            // 認証情報を含むCookieを除外
            if (!cookie.contains("secid=") &&
                !cookie.contains("althash=") &&
                !cookie.contains("has_althash=") &&
                !cookie.contains("INT_SESID=") &&
                !cookie.contains("INT_SESID_SECURE=") &&
                !cookie.contains("login_session_id=") &&
                !cookie.contains("login_secure_id=")
            ) {
                filteredCookies.add(cookie)
            }
        }
        // getCookie yields only name=value pairs, so restored cookies are set without their former
        // expiry, path or domain attributes.
        for (cookie in filteredCookies) {
            cookieManager.setCookie(domain, cookie)
        }
        // Writes the restored cookies to persistent storage.
        cookieManager.flush()
    }

    /**
     * 更新前の準備処理（現在は処理なし）
     */
    private fun prepareRenewal() {}

    /**
     * Cookieの更新を実行する
     */
    override fun renewalCookie() {
        // The four reads below must come before clearAllCookies, since afterwards each origin
        // would have no cookies to restore.
        prepareRenewal()

        // Cookieをバックアップ
        var wwwCookie = CookieManager.getInstance().getCookie("https://www.portal.example")
        var accountsCookie = CookieManager.getInstance().getCookie("https://accounts.portal.example")
        var wwwJpCookie = CookieManager.getInstance().getCookie("https://www.portal-jp.example")
        var accountsJpCookie = CookieManager.getInstance().getCookie("https://accounts.portal-jp.example")

        // すべてのCookieを削除
        clearAllCookies()

        // 個別ドメインごとの処理 - 認証情報を除外して復元
        wwwCookie?.let {
            // getCookie returns null for an origin with no cookies, in which case nothing is
            // restored there.
            restoreFilteredCookies(it, "https://www.portal.example")
        }

        accountsCookie?.let {
            restoreFilteredCookies(it, "https://accounts.portal.example")
        }

        wwwJpCookie?.let {
            restoreFilteredCookies(it, "https://www.portal-jp.example")
        }

        accountsJpCookie?.let {
            restoreFilteredCookies(it, "https://accounts.portal-jp.example")
        }
    }

    /**
     * Writes the same secid value for all four origins; the domain attribute scopes it to the
     * parent domain and its subdomains, and secure limits it to HTTPS.
     */
    override fun setDMMSession(sessionID: SessionID) {
        val cookieManager = CookieManager.getInstance()
        // Lets the app's WebView instances send and accept cookies before the session cookie is
        // written.
        cookieManager.setAcceptCookie(true)
        val secureId = sessionID.secureId

        val wwwCookieString = String.format("secid=%s; domain=.portal.example; secure", secureId)
        cookieManager.setCookie("https://www.portal.example", wwwCookieString)

        // accountsドメイン
        val accountsCookieString = String.format("secid=%s; domain=.portal.example; secure", secureId)
        cookieManager.setCookie("https://accounts.portal.example", accountsCookieString)

        // JPドメイン
        val wwwJpCookieString = String.format("secid=%s; domain=.portal-jp.example; secure", secureId)
        cookieManager.setCookie("https://www.portal-jp.example", wwwJpCookieString)

        // JP accountsドメイン
        val accountsJpCookieString = String.format("secid=%s; domain=.portal-jp.example; secure", secureId)
        cookieManager.setCookie("https://accounts.portal-jp.example", accountsJpCookieString)

        // Persists the four session cookies.
        cookieManager.flush()
    }

    override fun showLog() {
        val wwwCookie = CookieManager.getInstance().getCookie("https://www.portal.example")
        val accountsCookie = CookieManager.getInstance().getCookie("https://accounts.portal.example")
        val wwwJpCookie = CookieManager.getInstance().getCookie("https://www.portal-jp.example")
        val accountsJpCookie = CookieManager.getInstance().getCookie("https://accounts.portal-jp.example")

        "www.portal.example Cookie:${wwwCookie}"
        "accounts.portal.example Cookie:${accountsCookie}"
        "www.portal-jp.example Cookie:${wwwJpCookie}"
        "accounts.portal-jp.example Cookie:${accountsJpCookie}"
    }

}
