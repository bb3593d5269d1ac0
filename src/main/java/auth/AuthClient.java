package auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import login.LoginError;
import login.LoginException;
import login.LoginIntentHelper;

/**
 * The launch screen's side of the chosen login helper: it opens the helper's login screen and reads
 * what that screen gives back.
 */
public class AuthClient {
    private final LoginIntentHelper helper;

    public AuthClient(LoginIntentHelper helper) {
        this.helper = helper;
    }

    public Intent createLoginIntent(Context context, Bundle options, boolean isGeneral) {
        return helper.createIntent(context, options, isGeneral);
    }

    public AuthResult handleSuccess(Activity activity, int resultCode, Intent data) throws AuthException {
        try {
            return new AuthResult(helper.parseResult(activity, resultCode, data));
        } catch (LoginException e) {
            throw new AuthException(e);
        }
    }

    /** The helper's error, or null when it gives none: the player cancelled. */
    public AuthResult handleFailure(Activity activity, int resultCode, Intent data) {
        LoginError error = helper.parseError(activity, resultCode, data);
        return error == null ? null : new AuthResult(error);
    }
}
