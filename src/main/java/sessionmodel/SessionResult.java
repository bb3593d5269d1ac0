package sessionmodel;

/** A platform result that carries one entry. */
public interface SessionResult {
    Object getEntry();
}
