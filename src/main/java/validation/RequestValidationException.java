package validation;

import errors.ApiUsageException;

/**
 * A required request parameter is missing.
 */
public class RequestValidationException extends ApiUsageException {
    public RequestValidationException(String message) {
        super(message);
    }
}
