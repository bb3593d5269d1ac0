package login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import config.GameSettings;

/**
 * One way of logging the player in: the intent of its login screen and the reading of that
 * screen's result.
 */
public interface LoginIntentHelper {
    void initialize(Context context, GameSettings settings);

    Intent createIntent(Context context, Bundle options, boolean isGeneral);

    /** Reads a successful result; a cancelled or empty one throws. */
    LoginResult parseResult(Context context, int resultCode, Intent data) throws LoginException;

    void logout();

    /** Reads a failed result; null when it tells nothing (the player cancelled). */
    LoginError parseError(Context context, int resultCode, Intent data);
}
