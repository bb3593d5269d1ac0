package app.oauth;

import http.RequestAdapter;
import http.RequestParameters;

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
   public String buildAuthHeader(String signature, RequestAdapter request, RequestParameters oauthParams);
}
