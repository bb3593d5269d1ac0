package errors;

/**
 * The call needs a user token and token secret on its consumer.
 */
public class TokenRequiredException extends ApiUsageException {
    public TokenRequiredException(String message) {
        super(message);
    }
}
