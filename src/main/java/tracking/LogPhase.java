package tracking;

/** The phase an error happened in, sent as the kind of a usage log's error. */
public enum LogPhase {
    INITIALIZE
}
