/*
 * Mirrors the sandbox login screen's view ids from the app's generated R class as constants: one
 * for each input, the checkbox, the status text and each button.
 */
package resources;

import com.galratix.games.android.R;

/** The view ids of the sandbox login screen. */
public final class Ids {
    public static final int user_id_input = R.id.user_id_input;
    public static final int password_input = R.id.password_input;
    public static final int save_check = R.id.save_check;
    public static final int status_text = R.id.status_text;
    public static final int login_button = R.id.login_button;
    public static final int cancel_button = R.id.cancel_button;
}
