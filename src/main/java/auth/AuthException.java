package auth;

/** The login helper could not read a successful login's result. */
public class AuthException extends Exception {
    public AuthException(Throwable cause) {
        super(cause);
    }
}
