package maintenance;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import logging.Logger;

import store.api.MaintenanceApi.MaintenanceApiResponse;
import store.api.MaintenanceApi.MaintenanceRequest;
import store.api.MaintenanceResponse;

/**
 * Asks the store API whether the SDK is under maintenance before the launch goes on.
 */
public class MaintenanceChecker {
    public interface Callback {
        void onResult(boolean hasMaintenance, MaintenanceResponse.Maintenance maintenance);

        void onError();
    }

    private static final MaintenanceChecker instance = new MaintenanceChecker();

    // One thread: the task that reads the reply runs after the request's own task has finished.
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "maintenance");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean skipApi;

    public static MaintenanceChecker getInstance() {
        return instance;
    }

    /** From the game's settings (isSkipMaintenanceApi): true skips the call and reports none. */
    public void setSkipApi(boolean skipApi) {
        this.skipApi = skipApi;
    }

    /**
     * Answers on the context's main thread: a notice in a 2xx reply is a maintenance, a 2xx reply
     * without one is none, and a failed call (transport, HTTP status or body) is an error.
     */
    public void check(Context context, final Callback callback, boolean isSandbox) {
        final Handler main = new Handler(context.getMainLooper());
        if (skipApi) {
            main.post(() -> callback.onResult(false, null));
            return;
        }
        final Future<MaintenanceApiResponse> reply = new MaintenanceRequest().execute(executor);
        executor.submit(() -> {
            MaintenanceResponse response = null;
            try {
                MaintenanceApiResponse apiResponse = reply.get();
                if (apiResponse.getHttpStatus() / 100 == 2 && apiResponse.getError() == null) {
                    response = apiResponse.getMaintenanceResponse();
                }
            } catch (Exception e) {
                e.printStackTrace(Logger.err());
            }
            if (response == null) {
                main.post(callback::onError);
            } else {
                MaintenanceResponse.Maintenance notice = response.getMaintenance();
                main.post(() -> callback.onResult(notice != null, notice));
            }
        });
    }
}
