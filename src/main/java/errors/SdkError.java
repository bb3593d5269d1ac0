package errors;

import android.content.Context;

/** An error the launch screen ends with: its number and the message shown for it. */
public interface SdkError {
    int getCode();

    String getMessage(Context context);
}
