package login;

/** A login screen gave no player: it was cancelled or returned nothing. */
public class LoginException extends Exception {
    public LoginException(String message) {
        super(message);
    }
}
