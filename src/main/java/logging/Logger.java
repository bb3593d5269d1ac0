package logging;

import java.io.PrintStream;

/**
 * The SDK's log streams: information goes to standard output, errors to standard error (on
 * Android both reach logcat).
 */
public final class Logger {
    private Logger() {
    }

    public static PrintStream out() {
        return System.out;
    }

    public static PrintStream err() {
        return System.err;
    }
}
