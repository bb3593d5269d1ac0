package store.api;

import json.JsonField;

public class ErrorResponse {
    @JsonField("error")
    private ErrorDetail error;

    public ErrorDetail getError() {
        return error;
    }

    /**
     * code is a primitive int, so it reads 0 when not set.
     */
    public static class ErrorDetail {

        @JsonField("code")
        private int code;

        @JsonField("message")
        private String message;

        public int getCode() {
            return code;
        }
    }
}
