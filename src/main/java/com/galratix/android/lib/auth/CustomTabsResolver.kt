/*
 * Picks a browser package that can host Custom Tabs. It lists activities that handle a browsable
 * http view intent and returns the first one whose package also exposes the Custom Tabs service.
 * Three queries run in turn: default handlers only, then MATCH_ALL, then no flags. The first
 * non-null hit wins, and null means no browser qualifies.
 */
package com.galratix.android.lib.auth

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri

internal object CustomTabsResolver {

    fun findSupportedCustomTabsBrowser(packageManager: PackageManager): ResolveInfo? {
        val intent = Intent().setAction(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .setData(Uri.fromParts("http", "", null))

        // Check for default handler
        val defaultHandlerResults = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        val defaultResolveInfo = findCustomTabsServiceResolver(packageManager, defaultHandlerResults)

        // Return default handler resolver if it supports custom tabs
        if (defaultResolveInfo != null) {
            return defaultResolveInfo
        }

        // Check for all handler, and return the first one if available
        val allHandlerResults = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL)
        val allResolveInfo = findCustomTabsServiceResolver(packageManager, allHandlerResults)

        // Return result if we found resolver
        if (allResolveInfo != null) {
            return allResolveInfo
        }

        // Check for all handler with no flag
        val noFlagResults = packageManager.queryIntentActivities(intent, 0)
        val noFlagResultsResolveInfo = findCustomTabsServiceResolver(packageManager, noFlagResults)

        return if (noFlagResultsResolveInfo != null) {
            noFlagResultsResolveInfo
        } else {
            null
        }
    }

    /**
     * Scans in list order, so the query's ranking decides which of several capable browsers is
     * chosen; an empty list yields null.
     */
    private fun findCustomTabsServiceResolver(
        packageManager: PackageManager,
        activityList: List<ResolveInfo>
    ): ResolveInfo? = activityList.firstOrNull { info ->
        val serviceIntent = Intent().also {
            it.action = "android.support.customtabs.action.CustomTabsService"
            it.`package` = info.activityInfo.packageName
        }
        packageManager.resolveService(serviceIntent, 0) != null
    }
}
