package tracking;

import config.DevelopmentMode;
import config.GameSettings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import store.api.LogApi;
import store.api.UsageLog;

/**
 * Sends the SDK's usage logs to the store API: each event or error goes out as a store.api.UsageLog
 * carrying the SDK info that init gives, off the main thread. Nothing is sent before init.
 */
public final class SdkLogger {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "usage log");
        thread.setDaemon(true);
        return thread;
    });
    private static UsageLog.SdkInfo sdkInfo;

    private SdkLogger() {
    }

    /** authType is the login kind ("sandbox", "standalone" or "store"); deviceId the play device. */
    public static synchronized void init(GameSettings settings, String authType, String deviceId, String version) {
        sdkInfo = new UsageLog.SdkInfo();
        sdkInfo.setAppId(settings.getAppId());
        sdkInfo.setAuthType(authType);
        sdkInfo.setConsumerKey(settings.getConsumerKey());
        sdkInfo.setEnvironment(settings.getEnvironment().name());
        sdkInfo.setSandbox(settings.getDevelopmentMode() == DevelopmentMode.SANDBOX || settings.isSandboxEnabled());
        sdkInfo.setPlayDevice(deviceId);
        sdkInfo.setType("android");
        sdkInfo.setUseStandaloneAuth(settings.isStandaloneAuthEnable());
        sdkInfo.setVersion(version);
    }

    /** The player's open id, sent with every later log. */
    public static synchronized void setUserId(String userId) {
        if (sdkInfo != null) {
            sdkInfo.setUserId(userId);
        }
    }

    public static void logEvent(SdkEvent event, String name) {
        UsageLog.EventInfo info = new UsageLog.EventInfo();
        info.setKind(event.name());
        info.setName(name);
        UsageLog log = new UsageLog();
        log.setEvent(info);
        send(log);
    }

    public static void logError(LogPhase phase, int code) {
        send(errorLog(phase, code, null, null));
    }

    public static void logHttpError(LogPhase phase, int code, int httpStatus, String rawBody) {
        send(errorLog(phase, code, String.valueOf(httpStatus), rawBody));
    }

    private static UsageLog errorLog(LogPhase phase, int code, String httpStatus, String rawBody) {
        UsageLog.ErrorInfo info = new UsageLog.ErrorInfo();
        info.setKind(phase.name());
        info.setErrorNumber(String.valueOf(code));
        info.setHttpStatus(httpStatus);
        info.setRawJson(rawBody);
        UsageLog log = new UsageLog();
        log.setError(info);
        return log;
    }

    /** The request's body is made here, so a later setUserId does not change a log on its way. */
    private static synchronized void send(UsageLog log) {
        if (sdkInfo == null) {
            return;
        }
        log.setSdkInfo(sdkInfo);
        new LogApi.UsageLogRequest(log).execute(executor);
    }
}
