/*
 * Runs an OAuthRequest. call assembles the method, URL, body and headers from the request.
 * prepareRequest then adds the credentials' additional parameters to the URL and signs. The
 * inherited send delivers the signed request and parses the reply into the request's response
 * class. The credentials are read when each run signs, so a token set on them after construction
 * is used. Signing gathers the query's parameters and the oauth_ values into one HttpParameters
 * set, which both the HMAC-SHA1 signer and OAuthHeaderBuilder read.
 */
package oauth;

import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import app.oauth.HmacSha1Signer;
import app.oauth.OAuthHeaderBuilder;
import errors.ApiException;
import oauth.signpost.OAuth;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import util.StringUtils;
import webapi.BaseApi;
import webapi.HttpMethod;

/**
 * Builds the request when it runs (so each run takes the URL as it then stands), signs it in
 * prepareRequest, sends it and parses the reply.
 */
public class OAuthCall<T extends BaseApi.BaseApiResponse> extends BaseApi.BaseApiCall<T> {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One SecureRandom shared by all calls supplies unpredictable nonces.
     */
    private static final SecureRandom random = new SecureRandom();

    private final OAuthRequest<T> request;
    private final OAuthCredentials signer;

    public OAuthCall(OAuthRequest<T> request, OAuthCredentials signer) {
        this.request = request;
        this.signer = signer;
    }

    protected OAuthCredentials getSigner() {
        return signer;
    }

    @Override
    public T call() throws Exception {
        byte[] body = request.getBodyBytes();
        HttpMethod method = request.getHttpMethod();
        // Same body rule as network.Api: a GET without a body sends none; other methods send the
        // body, or an empty one, as JSON.
        Request.Builder builder = new Request.Builder().url(request.buildUrl()).method(method.name(),
                body == null && method == HttpMethod.GET ? null : RequestBody.create(body == null ? new byte[0] : body, JSON));
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return send(request.responseClass, prepareRequest(builder.build()));
    }

    /**
     * Signs with HMAC-SHA1 into the Authorization header. The signer's additional parameters
     * are added to the query, so they are both sent and signed with the query's own parameters.
     */
    protected Request prepareRequest(Request request) {
        HttpUrl.Builder url = request.url().newBuilder();
        HttpParameters additional = signer.getAdditionalParameters();
        if (additional != null) {
            for (String key : additional.keySet()) {
                for (String value : additional.get(key)) {
                    url.addEncodedQueryParameter(key, value);
                }
            }
        }
        Request.Builder signed = request.newBuilder().url(url.build());
        HttpParameters params = new HttpParameters();
        // The query is read after the additional parameters are added, so the parameters that are
        // signed match those that are sent; they are decoded here and put back with encoding
        // turned on.
        String query = url.build().encodedQuery();
        if (query != null) {
            params.putAll(OAuth.decodeForm(query), true);
        }
        HmacSha1Signer messageSigner = new HmacSha1Signer();
        messageSigner.setConsumerSecret(signer.getConsumerSecret());
        messageSigner.setTokenSecret(signer.getTokenSecret());
        params.put(OAuth.OAUTH_CONSUMER_KEY, signer.getConsumerKey(), true);
        params.put(OAuth.OAUTH_SIGNATURE_METHOD, messageSigner.getSignatureMethod(), true);
        // Seconds since the epoch, truncated: 5_999 ms gives 5.
        params.put(OAuth.OAUTH_TIMESTAMP, Long.toString(System.currentTimeMillis() / 1000L), true);
        // A random 64-bit value in hex; a negative value prints as 16 unsigned hex digits.
        params.put(OAuth.OAUTH_NONCE, Long.toHexString(random.nextLong()), true);
        params.put(OAuth.OAUTH_VERSION, OAuth.VERSION_1_0, true);
        // Without a token the oauth_token parameter is left out entirely, so a request made before
        // login carries only consumer credentials.
        if (!StringUtils.isEmpty(signer.getToken())) {
            params.put(OAuth.OAUTH_TOKEN, signer.getToken(), true);
        }
        // Lets the signer and the header builder read the original request and write into the
        // signed builder; the URL it reports includes the additional parameters.
        HttpRequest adapter = new HttpRequest() {
            public String getMethod() {
                return request.method();
            }

            public String getRequestUrl() {
                return url.build().toString();
            }

            public void setRequestUrl(String newUrl) {
                signed.url(newUrl);
            }

            public void setHeader(String name, String value) {
                signed.header(name, value);
            }

            public String getHeader(String name) {
                return request.header(name);
            }

            public Map<String, String> getAllHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                for (String name : request.headers().names()) {
                    headers.put(name, request.header(name));
                }
                return headers;
            }

            // No payload is given, so the JSON body takes no part in the signature; only the query
            // and oauth_ parameters do.
            public InputStream getMessagePayload() {
                return null;
            }

            public String getContentType() {
                return request.header("Content-Type");
            }

            public Object unwrap() {
                return signed.build();
            }
        };
        try {
            new OAuthHeaderBuilder().buildAuthHeader(messageSigner.sign(adapter, params), adapter, params);
        } catch (OAuthMessageSignerException e) {
            // Rethrown as ApiException, which prepareRequest can throw without declaring it.
            throw new ApiException("The request could not be signed.", e);
        }
        // Built after signing, so it carries whatever the adapter's setHeader and setRequestUrl
        // wrote.
        return signed.build();
    }
}
