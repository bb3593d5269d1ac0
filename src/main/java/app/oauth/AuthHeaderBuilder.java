package app.oauth;

import oauth.signpost.http.HttpRequest;
import oauth.signpost.http.HttpParameters;

import java.io.Serializable;

public interface AuthHeaderBuilder extends Serializable {
   /**
    * Builds the HTTP header
    * 
    * @param signature the signature
    * @param request the http request
    * @param oauthParams the oauth parameters
    * 
    * @return the header
    */
   public String buildAuthHeader(String signature, HttpRequest request, HttpParameters oauthParams);
}
