/*
 * Tests the store API request classes against handlers installed on one host. Each request runs on
 * a single-thread executor, and get() blocks for the parsed response. The first test covers
 * maintenance, banners per app and flag, update info, and the 404 status for an unknown app. The
 * second checks header building for signed requests: a POST with a body gets signature headers,
 * one without a body gets only its identity headers, and an unsigned request yields null headers.
 */
package store.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import standin.StoreApiEndpoints;
import webapi.HttpMethod;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StoreApiTest {
    /**
     * Shared by every request in the class, so they run one at a time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Test
    public void storeRequestsAreExecutedAndParsed() throws Exception {
        StoreApiEndpoints store = StoreApiEndpoints.install("api.app-store.example");
        store.setMaintenance("Down", "Back at noon");
        store.addBanner("app1", false, "https://img/1.png", "https://go/1");
        // A request with false returns only the banner added with false; with true it returns
        // both.
        store.addBanner("app1", true, "https://img/2.png", "https://go/2");
        store.release("app1", 42, "4.2", "https://dl/app1.apk");

        MaintenanceResponse.Maintenance notice = new MaintenanceApi.MaintenanceRequest().execute(executor).get()
                .getMaintenanceResponse().getMaintenance();
        assertEquals("Down", notice.getTitle());
        assertEquals("Back at noon", notice.getDescription());

        BannerApi.BannerApiResponse banners = new BannerApi.BannerRequest("app1", false).execute(executor).get();
        assertEquals(1, banners.getBannerList().getBanners().size());
        assertEquals("https://go/1", banners.getBannerList().getBanners().get(0).getUrl());
        assertEquals(2, new BannerApi.BannerRequest("app1", true).execute(executor).get().getBannerList().getBanners().size());

        UpdateInfoApi.UpdateInfoApiResponse update = new UpdateInfoApi.UpdateInfoRequest("app1").execute(executor).get();
        // The version code of the release comes back as the int 42.
        assertEquals(42, update.getUpdateInfoResponse().getBody().getVersionCodeAsInt());
        assertEquals("https://dl/app1.apk", update.getUpdateInfoResponse().getBody().getDownloadUrl());
        // An unknown app gives a response carrying HTTP 404 rather than a failed future.
        assertEquals(404, new UpdateInfoApi.UpdateInfoRequest("nope").execute(executor).get().getHttpStatus());

        // The unsigned GETs carried no auth headers.
        for (standin.StandInServer.Request request : store.received) {
            assertNull(request.header("STORE-API-AUTH-KEY"));
            assertNull(request.header("STORE-API-AUTH-ID"));
        }
    }

    @Test
    public void signatureOnlyOnPostBodies() {
        // Only the method is needed for buildHeaders here, so buildUrl and getExtraHeaders return
        // null.
        class Post extends SignedApi.SignedRequest<LogApi.LogApiResponse> {
            Post(byte[] body) {
                // The open id becomes the open-id header and the token is sent as "Bearer token1"
                // in Authorization.
                super(LogApi.LogApiResponse.class, body, "open1", "token1");
            }

            @Override
            protected HttpMethod getMethod() {
                return HttpMethod.POST;
            }

            @Override
            protected String buildUrl() {
                return null;
            }

            @Override
            protected Map<String, String> getExtraHeaders() {
                return null;
            }
        }
        // Without a body, only the two identity headers are built.
        Map<String, String> unsigned = new Post(null).buildHeaders();
        assertEquals("open1", unsigned.get("open-id"));
        assertEquals("Bearer token1", unsigned.get("Authorization"));
        assertEquals(2, unsigned.size());
        // HMAC-SHA256("YOUR_SIGNING_KEY", "{}") as lowercase hex.
        Map<String, String> signed = new Post("{}".getBytes(StandardCharsets.UTF_8)).buildHeaders();
        // With a body there are two more headers, one of them STORE-API-AUTH-KEY holding the
        // signature as hex.
        assertEquals(4, signed.size());
        assertEquals("810a4b12a1e08d08d7ee153970d44a4da113b7b5a1717778b0d04c60b3007e1b", signed.get("STORE-API-AUTH-KEY"));
        // UpdateInfoRequest is an unsigned GET, and its buildHeaders returns null.
        assertNull(new UpdateInfoApi.UpdateInfoRequest("app1").buildHeaders());
    }
}
