package com.galratix.games.android.terms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.galratix.games.android.R;

import java.util.concurrent.ExecutorService;

import listener.OnCompleteListener;

/**
 * Asks the player to agree to the store's terms of use (those for adult games in test mode, the
 * adult mode). The agreement is remembered for the user, so the terms are asked once.
 */
public class TermsManager {
    private static final String PREFERENCES = "terms";

    private final String userId;
    private final boolean isTest;
    private Activity activity;
    private ExecutorService executor;
    private OnCompleteListener listener;
    private AlertDialog dialog;

    public TermsManager(String sessionId, String userId, boolean isTest) {
        this.userId = userId;
        this.isTest = isTest;
    }

    public static boolean isAgreed(Context context, String userId) {
        return preferences(context).getBoolean(userId, false);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Shows the terms; agreeing remembers it and runs the listener on the executor. */
    public void show(Activity activity, ExecutorService executor, OnCompleteListener listener) {
        this.activity = activity;
        this.executor = executor;
        this.listener = listener;
        activity.runOnUiThread(this::showDialog);
    }

    private void showDialog() {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.terms_title)
                .setMessage(isTest ? R.string.terms_adult : R.string.terms_general)
                .setCancelable(false)
                .setPositiveButton(R.string.terms_agree, (d, which) -> agree())
                .show();
    }

    private void agree() {
        dialog = null;
        preferences(activity).edit().putBoolean(userId, true).apply();
        executor.submit(listener::onComplete);
    }

    /** Lays the terms out again for the new configuration while they are showing (UI thread). */
    public void onConfigurationChanged() {
        if (dialog != null) {
            dialog.dismiss();
            showDialog();
        }
    }
}
