package oauth;

import oauth.signpost.http.HttpParameters;
import signing.OAuthSigner;

/** OAuth 1.0a consumer key and secret, and the user's token and secret when there is one. */
public class OAuthCredentials implements OAuthSigner {
    private final String consumerKey;
    private final String consumerSecret;
    private String token;
    private String tokenSecret;
    private HttpParameters additionalParameters;

    public OAuthCredentials(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenWithSecret(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    /** True only when both the token and its secret are set. */
    public boolean hasToken() {
        return token != null && tokenSecret != null;
    }

    /** An independent copy of the keys and token, without additional parameters. */
    public OAuthCredentials copy() {
        OAuthCredentials copy = new OAuthCredentials(consumerKey, consumerSecret);
        copy.setTokenWithSecret(token, tokenSecret);
        return copy;
    }

    @Override
    public void setAdditionalParameters(HttpParameters parameters) {
        additionalParameters = parameters;
    }

    HttpParameters getAdditionalParameters() {
        return additionalParameters;
    }
}
