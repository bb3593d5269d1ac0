package validation;

import errors.ApiUsageException;

/**
 * The call needs a user token and token secret on its consumer.
 */
public class UnsupportedRequestException extends ApiUsageException {
    public UnsupportedRequestException(String message) {
        super(message);
    }
}
