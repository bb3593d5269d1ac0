/*
 * Numbers the launch screen's failures by stage: 1 to 3 for login and maintenance, the 10s for
 * reading the config, the 20s for the user check and the 30s for profile registration. Within a
 * stage most constants share one message, so only the number tells apart, say, an HTTP status
 * failure from an interrupted one.
 */
package errors;

import android.content.Context;

import com.galratix.games.android.R;

/**
 * The launch screen's errors. The number goes to the result's "errorCode" extra and the usage log;
 * the message, which ends in a line break, is shown above the code in the error dialog.
 */
public enum SdkErrorCode implements SdkError {
    LOGIN_FAILED(1, R.string.sdk_error_login),
    LOGIN_CANCEL(2, R.string.sdk_error_login_cancel),
    MAINTENANCE(3, R.string.sdk_error_maintenance),
    CONFIG_GET_HTTP_STATUS(10, R.string.sdk_error_config),
    CONFIG_GET_API_RESULT_NONE(11, R.string.sdk_error_config),
    CONFIG_GET_API_FAILED(12, R.string.sdk_error_config),
    CONFIG_GET_EXECUTION(13, R.string.sdk_error_config),
    CONFIG_GET_INTERRUPTED(14, R.string.sdk_error_config),
    CONFIG_GET_FATAL(15, R.string.sdk_error_config),
    USER_CHECK_HTTP_STATUS(20, R.string.sdk_error_user_check),
    USER_CHECK_API_RESULT_NONE(21, R.string.sdk_error_user_check),
    USER_CHECK_API_FAILED(22, R.string.sdk_error_user_check),
    USER_CHECK_EXECUTION(23, R.string.sdk_error_user_check),
    USER_CHECK_INTERRUPTED(24, R.string.sdk_error_user_check),
    USER_CHECK_FATAL(25, R.string.sdk_error_user_check),
    PROFILE_AUTH_REGISTER_CONNECTION(30, R.string.sdk_error_profile_register),
    PROFILE_AUTO_REGISTER_API_FAILED(31, R.string.sdk_error_profile_register),
    PROFILE_AUTO_REGISTER_MODEL_NULL(32, R.string.sdk_error_profile_register),
    PROFILE_AUTO_REGISTER_HTTP_STATUS(33, R.string.sdk_error_profile_register),
    PROFILE_AUTO_REGISTER_EXECUTION(34, R.string.sdk_error_profile_register),
    PROFILE_AUTO_REGISTER_INTERRUPTED(35, R.string.sdk_error_profile_register),
    PROFILE_AUTO_REGISTER_FATAL(36, R.string.sdk_error_profile_register),
    /**
     * Among the 30s, only 37 has a message of its own, the cancel text.
     */
    PROFILE_REGISTER_CANCEL(37, R.string.sdk_error_profile_register_cancel);

    /**
     * Keep each number distinct: constants that share a message differ only by this value in the
     * result and the log.
     */
    public final int code;
    private final int messageId;

    SdkErrorCode(int code, int messageId) {
        this.code = code;
        this.messageId = messageId;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage(Context context) {
        // Read through the given context on each call, so the text follows that context's
        // resources and locale.
        return context.getString(messageId);
    }
}
