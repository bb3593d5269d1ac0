/*
 * Builds an OAuth Authorization header from an already computed signature. The realm, if present,
 * goes first, followed by each OAuth parameter plus the signature, comma separated. The header is
 * set on the request and also returned.
 */
package app.oauth;

import oauth.signpost.http.HttpRequest;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.OAuth;

import java.util.Iterator;

public class OAuthHeaderBuilder implements AuthHeaderBuilder {

   private static final long serialVersionUID = 1L;

   @Override
   public String buildAuthHeader(String signature, HttpRequest request, HttpParameters oauthParams) {
      StringBuilder sb = new StringBuilder();
      sb.append("OAuth ");

      // The realm is written ahead of the other parameters, so it stays first in the header.
      if (oauthParams.containsKey("realm")) {
         sb.append(oauthParams.getAsHeaderElement("realm"));
         sb.append(", ");
      }

      // add the signature to the oauth parameters and list all of them in the header
      HttpParameters sorted = oauthParams.getOAuthParameters();
      // The signature is added to the copy returned by getOAuthParameters, so it appears in the
      // header alongside the other oauth_ parameters.
      sorted.put("oauth_signature", signature, true);

      Iterator<String> i = sorted.keySet().iterator();
      while (i.hasNext()) {
         String key = i.next();
         sb.append(sorted.getAsHeaderElement(key));
         // The separator is added only when another key follows, so the header never ends in a
         // trailing comma.
         if (i.hasNext()) {
            sb.append(", ");
         }
      }

      String result = sb.toString();
      OAuth.debugOut("Auth Header", result);
      request.setHeader("Authorization", result);
      return result;
   }
}
