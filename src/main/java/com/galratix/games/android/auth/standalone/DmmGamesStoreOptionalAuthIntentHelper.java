/*
 * Configures and exposes the shared DMMAuthSDK for the standalone store login and builds intents
 * for DmmGamesStoreOptionalAuthActivity. initialize builds a Config from GameSettings once per
 * process, with defaults for any missing timeout, debug or cache value. It then recreates the
 * static sdk on every call. The activity reads that same static field. parseError recovers the
 * error extras the activity puts on a non-OK result.
 */
package com.galratix.games.android.auth.standalone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.android.lib.auth.Config;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.WebPageOption;
import com.galratix.games.android.auth.store.DmmGamesStoreAuthIntentHelper;

import java.util.ArrayList;
import java.util.List;

import login.LoginError;
import config.GameSettings;

public class DmmGamesStoreOptionalAuthIntentHelper extends DmmGamesStoreAuthIntentHelper {

	/**
	 * Filled once in the static block and passed to every Config built here.
	 */
	private static final List<WebPageOption> webPageOptions = new ArrayList<WebPageOption>();
	/**
	 * Guards DMMAuthSDK.init so it runs only once per process, under the class lock.
	 */
	private static boolean initialized = false;
	private static String authMode = "standalone";

	static {
		webPageOptions.add(WebPageOption.SNS_AUTH_LINK);
		webPageOptions.add(WebPageOption.MEMBER_REGISTRATION_LINK);
	}

	/**
	 * Shared with DmmGamesStoreOptionalAuthActivity, which also replaces it in its onCreate.
	 */
	protected static DMMAuthSDK sdk;
	
	@Override
	protected String getAuthType(String option) {
		// The option argument is ignored; the mode is always the same string.
		return authMode;
	}
	
	private static Config buildConfig(Context context, GameSettings settings) {
		if(settings == null) {
			// With no settings, null is passed to DMMAuthSDK.init.
			return null;
		}
		return new Config(
				settings.getClientId(), 
				settings.getClientSecret(), 
				settings.getConsumerKey(), 
				settings.getConsumerSecret(),
				"games", 
				context.getPackageName(), 
				DmmGamesStoreOptionalAuthActivity.class.getName(),  
				getConnectTimeout(settings),
				getReadTimeout(settings),
				isDebugEnabled(settings),
				isCacheEnabled(settings),
			    webPageOptions,
			    true);		
	}
	
	private static int getConnectTimeout(GameSettings settings) {
		if(settings == null || settings.getConnectionTimeoutMillis() == null) {
			// Falls back to 10000 ms (10 s) when no value is configured; the read timeout below
			// uses the same default.
			return 10000;
		} else {
			return settings.getConnectionTimeoutMillis();
		}
	}
	
	private static int getReadTimeout(GameSettings settings) {
		if(settings == null || settings.getReadTimeoutMillis() == null) {
			return 10000;
		} else {
			return settings.getReadTimeoutMillis();
		}
	}
	
	private static boolean isCacheEnabled(GameSettings settings) {
		// Caching is on unless the settings explicitly turn it off.
		if(settings == null || settings.getCacheEnabled() == null) {
			return true;
		} else {
			return settings.getCacheEnabled();
		}
	}
	
	private static boolean isDebugEnabled(GameSettings settings) {
		if(settings == null || settings.getDebugEnabled() == null) {
			// Debug is off unless the settings explicitly turn it on.
			return false;
		} else {
			return settings.getDebugEnabled();
		}
	}

	@Override
	public void initialize(Context context, GameSettings settings) {
		synchronized(DmmGamesStoreOptionalAuthIntentHelper.class) {
			if(!initialized) {
				DMMAuthSDK.init(buildConfig(context, settings));
				initialized = true;
			}
			// Unlike init, this runs on every initialize call, replacing any previous sdk
			// instance.
			sdk = new DMMAuthSDK(context.getApplicationContext());
		}
		super.initialize(context, settings);
	}

	@Override
	public Intent createIntent(Context context, Bundle options, boolean isGeneral) {
		Intent intent = new Intent(context, DmmGamesStoreOptionalAuthActivity.class);
		// The activity reads this extra and treats a missing value as true.
		intent.putExtra("isGeneral", isGeneral);
		return intent;
	}

	@Override
	public LoginError parseError(Context context, int resultCode, Intent data) {
		
		// Only a non-OK result that carries data yields an error; a plain cancel with no intent
		// returns null.
		if (resultCode != Activity.RESULT_OK && data != null) {
			boolean isRetry = data.getBooleanExtra("isRetry", false);
			String message = data.getStringExtra("errorMessage");
			String errorCode = data.getStringExtra("errorCode");
			return new LoginError(message, errorCode, isRetry);
		}
		return null;
	}
	
	@Override
	public void logout() {
		// Uses whichever sdk instance was last set, either by initialize or by the activity's
		// onCreate.
		sdk.logout();
	}
}
