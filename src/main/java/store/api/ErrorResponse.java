/*
 * Gson model for an error envelope shaped {"error":{"code":...,"message":...}}; only the numeric
 * code has a getter, and message is parsed but not exposed.
 */
package store.api;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("error")
    private ErrorDetail error;

    public ErrorDetail getError() {
        return error;
    }

    public static class ErrorDetail {

        @SerializedName("code")
        private int code;

        @SerializedName("message")
        private String message;

        public int getCode() {
            return code;
        }
    }
}
