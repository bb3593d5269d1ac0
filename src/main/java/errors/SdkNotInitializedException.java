package errors;

/** The SDK is used before StoreSdk.init has succeeded. */
public class SdkNotInitializedException extends IllegalStateException {
    public SdkNotInitializedException(String message) {
        super(message);
    }

    public SdkNotInitializedException(Throwable cause) {
        super(cause);
    }
}
