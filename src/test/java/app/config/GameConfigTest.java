/*
 * Checks that GameConfig, deserialized by Gson, exposes each JSON key through the GameSettings
 * interface, including the nested authParams and marketingEventIds objects. It also checks the
 * fallbacks the getters apply when values are absent, zero, negative or unrecognized. Each
 * assertion ties one getter to one key, so renaming a key or a field shows up here.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import config.DevelopmentMode;
import config.Environment;
import config.GameSettings;

public class GameConfigTest {
    private static GameSettings read(String json) {
        // Returns the interface type, so the tests reach the config only through GameSettings
        // methods.
        return new Gson().fromJson(json, GameConfig.class);
    }

    @Test
    public void everyGetterReadsItsJsonKey() {
        GameSettings settings = read("{\"appId\":\"app\",\"gameName\":\"Game\",\"consumerKey\":\"ck\","
                + "\"consumerSecret\":\"cs\",\"sdkVersion\":\"1.2\",\"isSkipMaintenanceApi\":true,"
                + "\"isStandaloneAuthEnable\":true,\"isProfileRegisterSkipEnable\":false,"
                + "\"oauthSignaturePublicKey\":\"pk\",\"webViewTimeoutMillis\":5000,"
                + "\"environment\":\"staging\",\"developmentMode\":\"SANDBOX\","
                + "\"mainActivityName\":\"game.Main\",\"isSandboxEnabled\":true,\"cacheEnabled\":false,"
                + "\"debugEnabled\":true,"
                + "\"authParams\":{\"clientId\":\"id\",\"clientSecret\":\"secret\",\"redirectUri\":\"app://cb\","
                + "\"secretKey\":\"sk\",\"isIgnoreSSL\":false,\"enableExtendTokenAutomatically\":true,"
                + "\"readTimeoutMillis\":7,\"connectionTimeoutMillis\":8},"
                + "\"marketingEventIds\":{\"login\":[1],\"signup\":[2],\"boot\":[3,4],\"spend\":[5],"
                + "\"firstBoot\":[6]}}");
        assertEquals("app", settings.getAppId());
        assertEquals("Game", settings.getGameName());
        assertEquals("ck", settings.getConsumerKey());
        assertEquals("cs", settings.getConsumerSecret());
        assertEquals("1.2", settings.getSdkVersion());
        assertTrue(settings.isSkipMaintenanceApi());
        assertTrue(settings.isStandaloneAuthEnable());
        assertEquals(Boolean.FALSE, settings.getIsProfileRegisterSkipEnable());
        assertEquals("pk", settings.getOauthSignaturePublicKey());
        assertEquals(5000L, settings.getWebViewTimeoutMillis());
        assertEquals(Environment.STAGING, settings.getEnvironment());
        assertEquals(DevelopmentMode.SANDBOX, settings.getDevelopmentMode());
        assertEquals("game.Main", settings.getMainActivityName());
        assertTrue(settings.isSandboxEnabled());
        assertEquals(Boolean.FALSE, settings.getCacheEnabled());
        assertEquals(Boolean.TRUE, settings.getDebugEnabled());
        assertEquals("id", settings.getClientId());
        assertEquals("secret", settings.getClientSecret());
        assertEquals("app://cb", settings.getRedirectUri());
        assertEquals("sk", settings.getSecretKey());
        assertEquals(Boolean.FALSE, settings.getIsIgnoreSSL());
        assertEquals(Boolean.TRUE, settings.getEnableExtendTokenAutomatically());
        assertEquals(Integer.valueOf(7), settings.getReadTimeoutMillis());
        assertEquals(Integer.valueOf(8), settings.getConnectionTimeoutMillis());
        // JSON integer arrays come back as lists of Long.
        assertEquals(Collections.singletonList(1L), settings.getLoginEventIds());
        assertEquals(Collections.singletonList(2L), settings.getSignupEventIds());
        assertEquals(Arrays.asList(3L, 4L), settings.getBootEventIds());
        assertEquals(Collections.singletonList(5L), settings.getSpendEventIds());
        assertEquals(Collections.singletonList(6L), settings.getFirstBootEventIds());
        // A key that is absent from the JSON reads as null.
        assertNull(settings.getOptionalKey());
        // The setter changes the in-memory value that the getter returns.
        settings.setStandaloneAuthEnable(false);
        assertFalse(settings.isStandaloneAuthEnable());
    }

    @Test
    public void absentValuesFallBackAsTheCodeStates() {
        GameSettings empty = read("{}");
        // Only a positive timeout is kept: absent, 0 and -1 all read as 30000 ms.
        assertEquals(30000L, empty.getWebViewTimeoutMillis());
        assertEquals(30000L, read("{\"webViewTimeoutMillis\":0}").getWebViewTimeoutMillis());
        assertEquals(30000L, read("{\"webViewTimeoutMillis\":-1}").getWebViewTimeoutMillis());
        assertNull(empty.getClientId());
        assertNull(empty.getReadTimeoutMillis());
        assertNull(empty.getIsProfileRegisterSkipEnable());
        assertNull(empty.getCacheEnabled());
        // Primitive boolean getters read an absent key as false.
        assertFalse(empty.isSkipMaintenanceApi());
        // With marketingEventIds absent, every event list reads as empty.
        assertTrue(empty.getLoginEventIds().isEmpty());
        assertTrue(empty.getFirstBootEventIds().isEmpty());

        // Present but empty nested objects behave differently: a missing list inside them reads as
        // null, not empty.
        GameSettings emptyObjects = read("{\"authParams\":{},\"marketingEventIds\":{}}");
        assertNull(emptyObjects.getClientSecret());
        assertNull(emptyObjects.getSpendEventIds());
    }

    @Test
    public void modeAndEnvironmentTexts() {
        // Mode text is matched regardless of case; any other text or an absent key gives
        // PRODUCTION.
        assertEquals(DevelopmentMode.SANDBOX, read("{\"developmentMode\":\"sandbox\"}").getDevelopmentMode());
        assertEquals(DevelopmentMode.PRODUCTION, read("{\"developmentMode\":\"other\"}").getDevelopmentMode());
        assertEquals(DevelopmentMode.PRODUCTION, read("{}").getDevelopmentMode());

        assertEquals(Environment.STAGING2, read("{\"environment\":\"STAGING2\"}").getEnvironment());
        // An unknown environment name falls back to PRODUCTION, the same as an absent one.
        assertEquals(Environment.PRODUCTION, read("{\"environment\":\"moon\"}").getEnvironment());
        assertEquals(Environment.PRODUCTION, read("{}").getEnvironment());
    }
}
