package results;

import com.google.gson.annotations.SerializedName;

/**
 * The shape of a store server reply: a status, a message, an error code and the data, which each
 * subclass reads into its own type.
 */
public abstract class ApiResult {
    public enum Status {
        OK,
        ERROR
    }

    @SerializedName("status")
    private Status status;

    @SerializedName("message")
    private String message;

    @SerializedName("errorCode")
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
