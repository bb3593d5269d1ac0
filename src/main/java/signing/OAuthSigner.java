package signing;

import oauth.signpost.http.HttpParameters;

/** Signs OAuth 1.0a requests. */
public interface OAuthSigner {
    /**
     * Parameters signed along with the next requests, and sent in their query (values as given,
     * already percent-encoded).
     */
    void setAdditionalParameters(HttpParameters parameters);
}
