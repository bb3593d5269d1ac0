package app.oauth;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.OAuth;

public class SignatureBaseBuilder {

   private HttpRequest request;
   private HttpParameters parameters;

   /**
    * Initialize the signature base with the http request and oauth header parameters.
    * 
    * @param request the http request
    * @param parameters the oauth parameters
    */
   public SignatureBaseBuilder(HttpRequest request, HttpParameters parameters) {
      this.request = request;
      this.parameters = parameters;
   }

   /**
    * Construct the signature base string.
    * 
    * @return the signature base string
    * @throws OAuthMessageSignerException if building fails
    */
   public String buildBaseString() throws OAuthMessageSignerException {
      try {
         String normalizedUrl = normalizeUrl();
         String normalizedParams = normalizeParameters();
         StringBuilder base = new StringBuilder();
         base.append(request.getMethod()).append('&');
         base.append(OAuth.percentEncode(normalizedUrl)).append('&');
         base.append(OAuth.percentEncode(normalizedParams));

         return base.toString();
      } catch (Exception e) {
         throw new OAuthMessageSignerException(e);
      }
   }

   /**
    * Returns the normalized parameters of the request.
    * The signed oauth_signature is excluded as well as the realm.
    * 
    * @return the normalized parameters string
    * 
    * @throws IOException if an I/O error occurs
    */
   public String normalizeParameters() throws IOException {
      if (parameters == null) {
         return "";
      }

      StringBuilder sb = new StringBuilder();
      int i = 0;
      for (String key : parameters.keySet()) {
         if ("oauth_signature".equals(key)
               || "realm".equals(key)) {
            i++;
            continue;
         }

         if (i > 0) {
            sb.append("&");
         }
         sb.append(parameters.getAsQueryString(key, false));
         i++;
      }

      return sb.toString();
   }

   /**
    * Returns the base string of the request url
    * 
    * <pre>
    * For example: http://example.com/resource?id=123
    *     http://example.com:80/resource?id=123 -&gt; http://example.com/resource
    *     HTTP://EXAMPLE.COM:8080/r/PeNgUIn%20Fun -&gt; http://example.com:8080/r/PeNgUIn%20Fun
    * </pre>
    * 
    * @return the base string
    * @throws URISyntaxException if the url is not formatted strictly according to RFC2396
    *           and cannot be converted to a URI.
    */
   public String normalizeUrl() throws URISyntaxException {
      URI uri = new URI(request.getRequestUrl());
      String scheme = uri.getScheme().toLowerCase();
      String authority = uri.getAuthority().toLowerCase();

      boolean dropPort = (scheme.equals("http") && uri.getPort() == 80)
            || (scheme.equals("https") && uri.getPort() == 443);
      if (dropPort) {
         // find the last : in the authority
         int index = authority.lastIndexOf(":");
         if (index >= 0) {
            authority = authority.substring(0, index);
         }
      }

      String path = uri.getRawPath();
      if (path == null || path.length() <= 0) {
         path = "/";
      }
      // we know that there is no query and fragment here.
      return scheme + "://" + authority + path;
   }
}
