package com.galratix.games.android.auth.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import config.GameSettings;
import login.LoginError;
import login.LoginException;
import login.LoginIntentHelper;
import login.LoginResult;
import storeapp.StoreApp;

/**
 * Logs the player in through the store app, an outside program: its login screen answers with
 * the player's session ids, platform user id and access token in the extras below.
 */
public class DmmGamesStoreAuthIntentHelper implements LoginIntentHelper {
	/** The action of the store app's login screen. */
	public static final String ACTION_LOGIN = StoreApp.PACKAGE + ".LOGIN";

	private static final String authType = "store";

	/** The game's optional key (GameSettings.getOptionalKey), handed to getAuthType. */
	private String option;

	@Override
	public void initialize(Context context, GameSettings settings) {
		option = settings == null ? null : settings.getOptionalKey();
	}

	/** The auth type a result is tagged with. */
	protected String getAuthType(String option) {
		return authType;
	}

	@Override
	public Intent createIntent(Context context, Bundle options, boolean isGeneral) {
		Intent intent = new Intent(ACTION_LOGIN).setPackage(StoreApp.PACKAGE);
		intent.putExtra("isGeneral", isGeneral);
		return intent;
	}

	@Override
	public LoginResult parseResult(Context context, int resultCode, Intent data) throws LoginException {
		if (resultCode != Activity.RESULT_OK || data == null) {
			throw new LoginException("The login returned no player.");
		}
		return new LoginResult(
				data.getStringExtra("exploitIdFromPortalApp"),
				data.getStringExtra("secureIdFromPortalApp"),
				data.getStringExtra("com.galratix.app.store.dmmOpenId"),
				data.getStringExtra("com.galratix.app.store.dmmAccessToken"),
				getAuthType(option));
	}

	/** The store app tells no reason: null, which counts as a cancel. */
	@Override
	public LoginError parseError(Context context, int resultCode, Intent data) {
		return null;
	}

	/** The store app keeps its own login: nothing to forget here. */
	@Override
	public void logout() {
	}
}
