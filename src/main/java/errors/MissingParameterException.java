package errors;

/**
 * A required request parameter is missing.
 */
public class MissingParameterException extends ApiUsageException {
    public MissingParameterException(String message) {
        super(message);
    }
}
