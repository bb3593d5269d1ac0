package app.oauth;

import http.RequestAdapter;
import http.RequestParameters;
import utils.OAuthUtils;

import java.util.Iterator;

public class OAuthHeaderBuilder implements AuthHeaderBuilder {

   private static final long serialVersionUID = 1L;

   @Override
   public String buildAuthHeader(String signature, RequestAdapter request, RequestParameters oauthParams) {
      StringBuilder sb = new StringBuilder();
      sb.append("OAuth ");

      if (oauthParams.containsKey("realm")) {
         sb.append(oauthParams.getHeaderElement("realm"));
         sb.append(", ");
      }

      // add the signature to the oauth parameters and list all of them in the header
      RequestParameters sorted = oauthParams.getOAuthParameters();
      sorted.put("oauth_signature", signature, true);

      Iterator<String> i = sorted.keySet().iterator();
      while (i.hasNext()) {
         String key = i.next();
         sb.append(sorted.getHeaderElement(key));
         if (i.hasNext()) {
            sb.append(", ");
         }
      }

      String result = sb.toString();
      OAuthUtils.debugOut("Auth Header", result);
      request.setHeader("Authorization", result);
      return result;
   }
}
