package app.login;

import android.content.Context;
import android.os.Build;

import com.galratix.games.android.auth.sandbox.DmmGamesSandboxAuthIntentHelper;
import com.galratix.games.android.auth.standalone.DmmGamesStoreOptionalAuthIntentHelper;
import com.galratix.games.android.auth.store.DmmGamesStoreAuthIntentHelper;
import com.galratix.games.android.terms.TermsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import api.client.ApiConfig;
import auth.AuthClient;
import auth.OAuthConsumer;
import config.DevelopmentMode;
import config.GameSettings;
import gadgets.GadgetUrlSource;
import login.LoginIntentHelper;
import maintenance.MaintenanceChecker;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import platform.UrlSource;
import results.ContainerConfig;
import tracking.SdkLogger;

/**
 * What the launch uses, set up once from the game's settings: the executor, the HTTP client and
 * OAuth consumer, the platform's endpoints, the login helper the settings choose, the store API's
 * environment; then the player's ids as the launch learns them.
 */
public abstract class SdkComponent {
    protected final Context appContext;
    protected final GameSettings settings;
    protected final String sdkName;
    protected String uniqueId;
    protected String secureId;
    /** The platform user id, once the user check has given it; the event tracker's account. */
    protected String accountId;
    final SdkInfo sdkInfo = new SdkInfo();

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "sdk");
        thread.setDaemon(true);
        return thread;
    });
    private final OkHttpClient httpClient;
    private final Map<String, String> apiCredentials = new HashMap<>();
    private final OAuthConsumer consumer;
    private final UrlSource endpoints = new GadgetUrlSource() { };
    private final AuthClient authClient;
    private final List<String> checkResult;
    private volatile ContainerConfig.ConfigData config;
    private volatile String userId;
    private String accessToken;
    private String accessTokenSecret;

    protected SdkComponent(Context context, GameSettings settings, String deviceId) {
        this.appContext = context.getApplicationContext();
        this.settings = settings;
        this.sdkName = getClass().getSimpleName() + "/" + getVersion();
        printSettings(settings);

        store.api.ApiConfig.setEnvironment(store.api.ApiConfig.Environment.valueOf(settings.getEnvironment().name()));
        ApiConfig.setDefaultPublicKey(settings.getOauthSignaturePublicKey());
        MaintenanceChecker.getInstance().setSkipApi(settings.isSkipMaintenanceApi());
        apiCredentials.put("app-id", settings.getAppId());
        apiCredentials.put("consumer-key", settings.getConsumerKey());
        consumer = new OAuthConsumer(settings.getConsumerKey(), settings.getConsumerSecret());
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout(settings.getConnectionTimeoutMillis()), TimeUnit.MILLISECONDS)
                .readTimeout(timeout(settings.getReadTimeoutMillis()), TimeUnit.MILLISECONDS)
                .cookieJar(new SessionCookies())
                .build();

        LoginIntentHelper helper;
        String authType;
        if (settings.getDevelopmentMode() == DevelopmentMode.SANDBOX || settings.isSandboxEnabled()) {
            helper = new DmmGamesSandboxAuthIntentHelper();
            authType = "sandbox";
        } else if (settings.isStandaloneAuthEnable()) {
            helper = new DmmGamesStoreOptionalAuthIntentHelper();
            authType = "standalone";
        } else {
            helper = new DmmGamesStoreAuthIntentHelper();
            authType = "store";
        }
        helper.initialize(appContext, settings);
        authClient = new AuthClient(helper);
        SdkLogger.init(settings, authType, deviceId, sdkInfo.getSdkVersion());
        checkResult = runCheck();
    }

    private static long timeout(Integer millis) {
        return millis == null ? 10000 : millis;
    }

    /** The device check: the items it trips on (a su binary, a build signed with test keys). */
    private static List<String> runCheck() {
        List<String> failures = new ArrayList<>();
        for (String su : new String[] {"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(su).exists()) {
                failures.add("su");
                break;
            }
        }
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            failures.add("test-keys");
        }
        return failures;
    }

    protected abstract void printSettings(GameSettings settings);

    protected abstract String getVersion();

    public Context getContext() {
        return appContext;
    }

    public GameSettings getSettings() {
        return settings;
    }

    public GameSettings getGameSettings() {
        return settings;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public AuthClient getLoginLauncher() {
        return authClient;
    }

    public AuthClient getAuthClient() {
        return authClient;
    }

    /** The client of the store API calls: the settings' timeouts, the player's session cookies. */
    public OkHttpClient getApiClient() {
        return httpClient;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /** The headers that name the game to the store API. */
    public Map<String, String> getApiCredentials() {
        return Collections.unmodifiableMap(apiCredentials);
    }

    /** The store API's base URL, for the environment the settings name. */
    public String getApiHost() {
        return store.api.ApiConfig.getBaseUrl();
    }

    public OAuthConsumer getConsumer() {
        return consumer;
    }

    public UrlSource getEndpoints() {
        return endpoints;
    }

    /** Takes the server config: the platform's endpoint, the profile page and the age config. */
    public void setConfig(ContainerConfig.ConfigData config) {
        this.config = config;
        endpoints.setUrls(config.getEndpoint());
    }

    public ContainerConfig.ProfilePage getProfilePage() {
        return config.getProfilePage();
    }

    /** The age config of the server config, null before it is loaded. */
    public ContainerConfig.AgeConfig getAgeConfig() {
        return config == null ? null : config.getAgeConfig();
    }

    /** Test mode is the adult (R18) mode: the config's age category is ADULT. */
    public boolean isTestMode() {
        ContainerConfig.AgeConfig age = getAgeConfig();
        return age != null && age.getCategory() == ContainerConfig.AgeCategory.ADULT;
    }

    public boolean isCheckPassed() {
        return checkResult.isEmpty();
    }

    public List<String> getCheckResult() {
        return checkResult;
    }

    public boolean isTermsAgreed() {
        return TermsManager.isAgreed(appContext, userId);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getSecureId() {
        return secureId;
    }

    public void setSecureId(String secureId) {
        this.secureId = secureId;
    }

    /** The store session's id: the unique id, as the session cookie names it. */
    public String getSessionId() {
        return uniqueId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        this.accountId = userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccessTokenSecret(String accessTokenSecret) {
        this.accessTokenSecret = accessTokenSecret;
    }

    /** The SDK's version text, as StoreSdk.getSdkVersion gives it once initialised. */
    final class SdkInfo {
        String getSdkVersion() {
            return sdkName + " " + settings.getSdkVersion();
        }
    }

    /** The player's store session (login_session_id, login_secure_id) on calls to the store API. */
    private final class SessionCookies implements CookieJar {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            if (uniqueId != null && url.host().equals(HttpUrl.get(getApiHost()).host())) {
                cookies.add(new Cookie.Builder().domain(url.host()).name("login_session_id").value(uniqueId).build());
                cookies.add(new Cookie.Builder().domain(url.host()).name("login_secure_id").value(secureId).build());
            }
            return cookies;
        }
    }
}
