package common;

/**
 * Root of the SDK's own exceptions. Unchecked, so request validation can throw it from methods
 * that declare nothing.
 */
public class BaseException extends RuntimeException {
    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
