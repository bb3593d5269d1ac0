/*
 * Connects the sandbox login activity to the LoginIntentHelper interface. createIntent launches
 * the activity, and parseResult turns its result extras into a LoginResult with the fixed auth
 * type. The initialize, logout and parseError methods do nothing.
 */
package com.galratix.games.android.auth.sandbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import login.LoginError;
import login.LoginException;
import login.LoginIntentHelper;
import login.LoginResult;
import config.GameSettings;

public class DmmGamesSandboxAuthIntentHelper implements LoginIntentHelper {
	

	static private String authType = "sandbox";
	

	@Override
	public void initialize(Context context, GameSettings settings) {
	}

	@Override
	public Intent createIntent(Context context, Bundle options, boolean isGeneral) {
		if(context == null) {
			return null;
		}
		
		Context appContext = context.getApplicationContext();
		Intent intent = new Intent(context, DmmGamesSandboxAuthActivity.class);
		
		// When given the application context instead of an activity, NEW_TASK is needed to start
		// an activity from outside an activity context.
		if(appContext == context) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return intent;
	}

	@Override
	public LoginResult parseResult(Context context, int resultCode, Intent data) throws LoginException {
		if(context == null) {
			throw new IllegalArgumentException("Context must not be null.");
		}
		
		// Cancellation and a missing result intent both become a LoginException with an empty
		// message.
		if(resultCode == Activity.RESULT_CANCELED) {
			throw new LoginException("");
		}
		
		if(data == null) {
			throw new LoginException("");
		}
		
		String userId = data.getStringExtra("sandboxUniqueId");
		String token = data.getStringExtra("sandboxSecureId");
		
		// The sandbox unique id and secure id fill both pairs of the LoginResult's id and token
		// arguments.
		return new LoginResult(userId,token,userId,token,authType);
	}
	
	@Override
	public void logout() {
	}
	
	@Override
	public LoginError parseError(Context context, int resultCode, Intent data) {
		return null;
	}
}
