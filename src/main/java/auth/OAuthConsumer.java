package auth;

import oauth.OAuthCredentials;

/** The SDK's consumer: credentials plus the user they act for (xoauth_requestor_id). */
public class OAuthConsumer extends OAuthCredentials {
    private String requestorId;

    public OAuthConsumer(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret);
    }

    public String getRequestorId() {
        return requestorId;
    }

    public void setCredentials(String token, String tokenSecret, String requestorId) {
        setTokenWithSecret(token, tokenSecret);
        this.requestorId = requestorId;
    }

    /** A copy of the keys, token and requestor id that shares nothing with this consumer. */
    @Override
    public OAuthConsumer clone() {
        OAuthConsumer clone = new OAuthConsumer(getConsumerKey(), getConsumerSecret());
        clone.setCredentials(getToken(), getTokenSecret(), requestorId);
        return clone;
    }
}
