package results;

import json.JsonField;

/**
 * The shape of a store server reply: a status, a message, an error code and the data, which each
 * subclass reads into its own type.
 */
public abstract class ApiResult {
    public enum Status {
        OK,
        ERROR
    }

    @JsonField("status")
    private Status status;

    @JsonField("message")
    private String message;

    @JsonField("errorCode")
    private int errorCode;

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /** 0 when the reply has none. */
    public int getErrorCode() {
        return errorCode;
    }

    public abstract Object getData();
}
