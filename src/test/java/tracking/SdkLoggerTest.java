/*
 * Tests that SdkLogger sends an event, an error and an HTTP error to the store API as usage logs.
 * Each log is followed by the same sdk_info block, built from the config, the other init arguments
 * and the user id. Sending happens in the background, so the test polls store.usageLogs until
 * three logs arrive, then checks them in call order.
 */
package tracking;

import static org.junit.Assert.assertEquals;

import app.config.GameConfig;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import standin.StoreApiEndpoints;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SdkLoggerTest {
    @Test
    public void anEventAnErrorAndAnHttpErrorReachTheStoreApiAsUsageLogs() throws Exception {
        StoreApiEndpoints store = StoreApiEndpoints.install("api.app-store.example");
        store.addSigningKey("YOUR_AUTH_ID", "YOUR_SIGNING_KEY");
        SdkLogger.init(new Gson().fromJson("{\"appId\":\"app1\",\"consumerKey\":\"ck\",\"developmentMode\":"
                + "\"SANDBOX\",\"environment\":\"staging\",\"isStandaloneAuthEnable\":true}", GameConfig.class),
                "sandbox", "device1", "1.5.0");
        // Set before logging, so every log carries it as user_uuid.
        SdkLogger.setUserId("open1");
        SdkLogger.logEvent(SdkEvent.MENU, "POINT_CHARGE");
        SdkLogger.logError(LogPhase.INITIALIZE, 12);
        SdkLogger.logHttpError(LogPhase.INITIALIZE, 13, 503, "{\"e\":1}");
        // Up to 200 rounds of 50 ms, about 10 s; on timeout the get calls below fail.
        for (int i = 0; i < 200 && store.usageLogs.size() < 3; i++) {
            Thread.sleep(50);
        }

        // Keys are in alphabetical order. environment "staging" is sent as STAGING, is_sandbox
        // follows from the SANDBOX mode, and auth_type, play_device and ver are init's last three
        // arguments.
        String sdkInfo = ",\"sdk_info\":{\"app_id\":\"app1\",\"auth_type\":\"sandbox\",\"consumer_key\":\"ck\","
                + "\"environment\":\"STAGING\",\"is_sandbox\":true,\"play_device\":\"device1\",\"type\":\"android\","
                + "\"use_standalone_auth\":true,\"user_uuid\":\"open1\",\"ver\":\"1.5.0\"}}";
        assertEquals("{\"event\":{\"kind\":\"MENU\",\"name\":\"POINT_CHARGE\"}" + sdkInfo, store.usageLogs.get(0).toString());
        assertEquals("{\"error\":{\"error_number\":\"12\",\"kind\":\"INITIALIZE\"}" + sdkInfo, store.usageLogs.get(1).toString());
        // Numbers are sent as strings, and the raw response body is embedded as an escaped JSON
        // string.
        assertEquals("{\"error\":{\"error_number\":\"13\",\"http_status\":\"503\",\"kind\":\"INITIALIZE\","
                + "\"raw_json\":\"{\\\"e\\\":1}\"}" + sdkInfo, store.usageLogs.get(2).toString());
    }
}
