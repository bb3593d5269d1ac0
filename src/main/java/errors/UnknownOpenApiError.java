package errors;

/**
 * An OpenAPI error that OpenApiError does not name: unexpected, worth a retry after the tokens
 * are discarded.
 */
public class UnknownOpenApiError extends GeneralAuthError {
    public UnknownOpenApiError(String errorName) {
        super(errorName, ErrorMessages.UNEXPECTED, true, true);
    }
}
