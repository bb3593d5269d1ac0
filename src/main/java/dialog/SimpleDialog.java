package dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A message with one or two buttons. It cannot be cancelled, so it ends only by a button, whose
 * action then runs.
 */
public class SimpleDialog {
    private final String title;
    private final String message;
    private final String button1;
    private final Runnable onButton1;
    private final String button2;
    private final Runnable onButton2;

    public SimpleDialog(String title, String message, String button1, Runnable onButton1) {
        this(title, message, button1, onButton1, null, null);
    }

    public SimpleDialog(String title, String message, String button1, Runnable onButton1,
            String button2, Runnable onButton2) {
        this.title = title;
        this.message = message;
        this.button1 = button1;
        this.onButton1 = onButton1;
        this.button2 = button2;
        this.onButton2 = onButton2;
    }

    /** Shows it over the activity; call on the UI thread. The first button is the negative one. */
    public void show(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(button1, (dialog, which) -> onButton1.run());
        if (button2 != null) {
            builder.setPositiveButton(button2, (dialog, which) -> onButton2.run());
        }
        builder.show();
    }
}
