package api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import auth.OAuthConsumer;
import config.ServerConfig;
import gadgets.GadgetUrlSource;
import standin.GameServerEndpoint;
import standin.PlatformEndpoints;
import standin.StandInServer;
import webapi.BaseApi;
import webapi.HttpMethod;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlatformApiTest {
    /** Not the platform host the launch's stand-in config names: the session renewal follows the endpoint. */
    private static final String HOST = "platform.stg.app-store.example";
    private static final String GAME = "https://" + HOST + "/game";
    /**
     * Static and single-threaded, so it is shared by every test and runs requests one at a time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private PlatformEndpoints platform;
    private OAuthConsumer consumer;

    @Before
    public void setUp() throws Exception {
        platform = PlatformEndpoints.install(HOST, "/rest");
        StandInServer.get().route(HOST, "/game", new GameServerEndpoint());
        for (String id : new String[] {"u1", "u2", "u3"}) {
            platform.addUser(id, "nick-" + id);
        }
        platform.befriend("u1", "u2");
        platform.befriend("u1", "u3");
        // u1 ignores u3, so u1's ignore list holds exactly one entry in the later tests.
        platform.ignore("u1", "u3");
        String[] keys = platform.issueConsumer();
        String[] token = platform.issueToken("u1");
        consumer = new OAuthConsumer(keys[0], keys[1]);
        // Token and secret for u1, with u1 also named as the requesting user.
        consumer.setCredentials(token[0], token[1], "u1");
        // This is static state; tests that null the credentials or the consumer depend on setUp
        // installing a fresh one before each test.
        ApiSupport.setSharedConsumer(consumer);
    }

    private void useEndpoint(String path) {
        GadgetUrlSource urls = new GadgetUrlSource() {};
        urls.setUrls(new ServerConfig.Endpoint("https", HOST, path));
        // The REST builders resolve against this base path, and the signed makeRequest builder
        // uses the base URL set on the next line.
        ApiSupport.setBasePath(urls.getRestUrls());
        ApiConfig.setBaseUrl(urls.getMakeRequestUrls());
    }

    /**
     * Builds the request, executes it on the shared executor and blocks on the returned future for
     * the typed response.
     */
    private static <R extends BaseApi.BaseApiResponse> R run(ApiSupport.RequestBuilder<? extends ApiSupport.RequestBase<R>, ?> builder) throws Exception {
        return builder.build().execute(executor).get();
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void gadgetUrlSourceEndpointsReachTheStandIn() throws Exception {
        useEndpoint("/rest");
        ApiConfig.setSessionTag(platform.issueSessionTag("u1"));
        assertEquals(200, run(new PeopleRequestBuilder().withGuid("@me").withSelector(Selector.SELF)).getStatusCode());
        assertEquals(200, new ApiConfig.SignedRequestBuilder().setUrl(GAME).build().execute(executor).get().getStatusCode());
        useEndpoint("/elsewhere");
        // Nothing is routed at "/elsewhere", so the same request now gets 404.
        assertEquals(404, run(new PeopleRequestBuilder().withGuid("@me").withSelector(Selector.SELF)).getStatusCode());
    }

    @Test
    public void restBuildersAreExecutedAndParsed() throws Exception {
        useEndpoint("/rest");
        assertEquals(1, run(new PeopleRequestBuilder().withGuid("u2").withSelector(Selector.SELF)).getParsed().getItems().size());
        // "@me" resolves to the token's user u1, who is friends with u2 and u3, giving two items.
        assertEquals(2, run(new PeopleRequestBuilder().withGuid("@me").withSelector(Selector.FRIENDS)).getParsed().getItems().size());
        assertEquals(1, run(new IgnoreListRequestBuilder().withGuid("u1").withSelector(Selector.SELF).setIgnorelistId("u3")).getParsed().getItems().size());
        // With no ignore-list id the whole list for u1 is returned, which is still just u3.
        assertEquals(1, run(new IgnoreListRequestBuilder().withGuid("u1").withSelector(Selector.SELF)).getParsed().getItems().size());

        ActivityResponse activity = run(new ActivityPostBuilder().withGuid("@me").withSelector(Selector.SELF).withAppId("a1")
                .setActivity(new ActivityPostRequest.ActivityData().setTitle("Won").setUrl("https://x/?a=b")));
        assertEquals(200, activity.getStatusCode());
        assertEquals("https://x/?a=b", platform.activities.get(0).get("url").getAsString());

        // A POST creates the text; its id comes back in the raw body under entry.textId and is
        // used by the PUT and the read that follow.
        InspectionResponse posted = run(new InspectionBuilder().withAppId("a1").setMethod(HttpMethod.POST).setData("hello"));
        String textId = json(posted.getRawBody()).getAsJsonObject("entry").get("textId").getAsString();
        run(new InspectionBuilder().withAppId("a1").setMethod(HttpMethod.PUT).setTextId(textId).setData("bye"));
        // With no method set the builder requires a text id (see the validation test), and this
        // call reads back the text that the PUT replaced.
        InspectionResponse read = run(new InspectionBuilder().withAppId("a1").setTextId(textId));
        assertTrue(read.getParsed() != null && read.getRawBody().contains("\"data\":\"bye\""));

        MessageRequest.MessageBody message = new MessageRequest.MessageBody().setTitle("Hi").addRecipients(Arrays.asList("u2"));
        assertEquals(201, run(new MessageBuilder().withGuid("@me").setCollectionId("@outbox").setMessage(message)).getStatusCode());
        assertEquals("u2", platform.messages.get(0).getAsJsonArray("recipients").get(0).getAsString());

        PaymentResponse created = run(new PaymentBuilder().withGuid("@me").withSelector(Selector.SELF).withAppId("a1")
                .setPaymentData(new PaymentRequest.PaymentData().setCallbackUrl("https://cb/?x=1")));
        String paymentId = json(created.getRawBody()).getAsJsonObject("entry").get("paymentId").getAsString();
        PaymentResponse got = run(new PaymentBuilder().withGuid("@me").withSelector(Selector.SELF).withAppId("a1").setPaymentId(paymentId));
        // Fetching the payment by its id returns the same transaction URL that creation returned.
        assertEquals(created.getPaymentEntry().getTransactionUrl(), got.getPaymentEntry().getTransactionUrl());

        ThumbnailResponse thumbnails = run(new ThumbnailRequestBuilder().withAppId("a1").addThumbnailIds(Arrays.asList("u2", "u3")));
        assertEquals(2, json(thumbnails.getRawBody()).getAsJsonArray("entry").size());

        // Without a token the signed xoauth_requestor_id names the user.
        consumer.setCredentials(null, null, "u3");
        // u3's only friend is u1, so one item comes back here, against two for u1 above.
        assertEquals(1, run(new PeopleRequestBuilder().withGuid("@me").withSelector(Selector.FRIENDS)).getParsed().getItems().size());
    }

    @Test
    public void signedRequestRenewsAStaleSessionTagOnce() throws Exception {
        useEndpoint("/rest");
        // The unique id tells the renewal which user needs a new tag; expiring all tags makes the
        // current one stale.
        ApiConfig.setUniqueId("u1");
        ApiConfig.setSessionTag(platform.issueSessionTag("u1"));
        platform.expireSessionTags();
        ApiConfig.SignedResponse response = new ApiConfig.SignedRequestBuilder().setUrl(GAME)
                .addHeader("score", "10 pts&rank=1").build().execute(executor).get();
        assertEquals(200, response.getStatusCode());
        JsonObject game = json(response.getResponseData().getBody());
        // The game sees the request as coming from u1, the user whose tag was renewed.
        assertEquals("u1", game.get("viewer").getAsString());
        assertEquals("{\"score\":\"10 pts&rank=1\"}", game.getAsJsonObject("form").toString());

        // No tag for an unknown player: the retry is made once with the old tag, and its 500 is
        // returned with only the raw body kept.
        ApiConfig.setUniqueId("nobody");
        // Expire the tags again so the request for "nobody" starts with a stale tag.
        platform.expireSessionTags();
        response = new ApiConfig.SignedRequestBuilder().setUrl(GAME).build().execute(executor).get();
        assertEquals(500, response.getStatusCode());
        assertNull(response.getResponseData());
        assertTrue(response.getRawBody().contains("stale session"));
    }

    /**
     * Returns the simple class name and message of the RuntimeException thrown by build(), and
     * fails the test if build() succeeds.
     */
    private static String failure(ApiSupport.RequestBuilder<?, ?> builder) {
        try {
            builder.build();
        } catch (RuntimeException e) {
            return e.getClass().getSimpleName() + ": " + e.getMessage();
        }
        fail("no validation error");
        return null;
    }

    @Test
    public void validateReportsEachMissingParameter() {
        // Each builder reports one missing parameter; the exception class differs between the
        // plain REST checks and the Payment/Inspection checks.
        assertEquals("RequestValidationException: Guid must be set.", failure(new PeopleRequestBuilder().withSelector(Selector.SELF)));
        assertEquals("RequestValidationException: Selector must be set.", failure(new IgnoreListRequestBuilder().withGuid("g")));
        assertEquals("RequestValidationException: App ID must be set.", failure(new ThumbnailRequestBuilder()));
        assertEquals("MissingParameterException: Payment Data must be set.", failure(new PaymentBuilder().withGuid("g").withSelector(Selector.SELF).withAppId("a")));
        assertEquals("MissingParameterException: Text ID must be set.", failure(new InspectionBuilder().withAppId("a")));
        assertEquals("MissingParameterException: Text data must be set.", failure(new InspectionBuilder().withAppId("a").setMethod(HttpMethod.PUT).setTextId("t")));
        // Dropping the token and secret while keeping the user turns signed-only calls into
        // different errors from the two builders below.
        consumer.setCredentials(null, null, "u1");
        assertEquals("TokenRequiredException: This Method does not support execution without Token or Token Secret.",
                failure(new InspectionBuilder().withAppId("a").setMethod(HttpMethod.POST).setData("d")));
        assertEquals("UnsupportedRequestException: This API does not support execution without Token or Token Secret.",
                failure(new ActivityPostBuilder().withGuid("g").withSelector(Selector.SELF).withAppId("a")));
        // With no shared consumer, even an empty MessageBuilder reports the consumer and not its
        // other missing fields.
        ApiSupport.setSharedConsumer(null);
        assertEquals("MissingParameterException: OAuth Consumer must be set.", failure(new MessageBuilder()));
    }

    @Test
    public void queriesAndUrls() {
        useEndpoint("/rest");
        PeopleRequest people = new PeopleRequestBuilder().withGuid("g").withSelector(Selector.FRIENDS).setCount(10).setStartIndex(3)
                .addFields(Arrays.asList("nickname", "id", "nickname")).setFilter(new PeopleFilter("id", "equals", "x")).build();
        // The order is filter, then fields, count and startIndex; the repeated "nickname" is
        // dropped, so nickname,id,nickname becomes nickname,id.
        assertEquals("filterBy=id&filterOp=equals&filterValue=x&fields=nickname,id&count=10&startIndex=3", people.getQuery());
        // count and startIndex only go with FRIENDS or ALL.
        assertNull(new PeopleRequestBuilder().withGuid("g").withSelector(Selector.SELF).setCount(10).build().getQuery());
        // The later setCount(0) does not replace 20, so the query keeps count=20.
        assertEquals("count=20&startIndex=3", new IgnoreListRequestBuilder().withGuid("g").withSelector(Selector.ALL)
                .setCount(20).setStartIndex(3).setCount(0).build().getQuery());
        ThumbnailRequest thumbnails = new ThumbnailRequestBuilder().withAppId("a").setAdjustVga("1").setSize("s")
                .addThumbnailIds(Arrays.asList(" a ", null, " ", "b", "a")).build();
        // The ids are trimmed and null or blank ones are dropped while duplicates stay: " a ",
        // null, " ", "b", "a" becomes a,b,a; size comes before adjust_vga.
        assertEquals("https://" + HOST + "/rest/thumbnail/a/a,b,a?size=s&adjust_vga=1", thumbnails.buildUrl());

        ApiConfig.setSessionTag("T1");
        consumer.setCredentials("tok", "sec", "u1");
        // A header turns the call into a form POST: the target URL is percent-encoded, "v w"
        // becomes v+w inside postData, and the token, secret, public key and session tag go at the
        // end.
        String url = new ApiConfig.SignedRequestBuilder().setUrl("https://g/p?q=1").addHeader("k", "v w").setPublicKey("pk")
                .build().buildUrl();
        assertTrue(url, url.startsWith("https://" + HOST + "/gadgets/makeRequest?url=https%3A%2F%2Fg%2Fp%3Fq%3D1&httpMethod=POST"
                + "&headers=application%2Fx-www-form-urlencoded&postData=k%3Dv%2Bw&"));
        assertTrue(url, url.endsWith("&OAUTH_REQUEST_TOKEN=tok&OAUTH_REQUEST_TOKEN_SECRET=sec&OAUTH_SIGNATURE_PUBLICKEY=pk&st=T1"));
        // With no URL and no headers the url parameter is empty and the method is GET.
        assertTrue(new ApiConfig.SignedRequestBuilder().build().buildUrl().contains("url=&httpMethod=GET&"));
    }
}
