package check;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import store.api.LogApi;
import store.api.UsageLog;

/**
 * Reports the items the SDK's device check tripped on to the store's usage log, as an event of
 * kind "check". Reporting never blocks the launch.
 */
public final class CheckReporter {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "check report");
        thread.setDaemon(true);
        return thread;
    });

    private CheckReporter() {
    }

    public static void report(String appId, List<String> failures) {
        UsageLog.SdkInfo sdk = new UsageLog.SdkInfo();
        sdk.setAppId(appId);
        UsageLog.EventInfo event = new UsageLog.EventInfo();
        event.setKind("check");
        event.setName(String.join(",", failures));
        UsageLog log = new UsageLog();
        log.setSdkInfo(sdk);
        log.setEvent(event);
        new LogApi.UsageLogRequest(log).execute(executor);
    }
}
