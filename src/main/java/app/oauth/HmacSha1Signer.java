/*
 * Computes an OAuth HMAC-SHA1 signature. The key is built from the consumer and token secrets held
 * by BaseSigner, and the signature base string comes from SignatureBaseBuilder. The raw MAC bytes
 * are returned as Base64 text.
 */
package app.oauth;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.OAuth;

public class HmacSha1Signer extends BaseSigner {
   
   @Override
   public String sign(HttpRequest request, HttpParameters oauthParams) throws OAuthMessageSignerException {
      try {
         // The key is the percent-encoded consumer secret, an ampersand, then the percent-encoded
         // token secret; for secrets "abc" and "x y" the key is "abc&x%20y".
         String keyString = OAuth.percentEncode(getConsumerSecret()) + '&' + OAuth.percentEncode(getTokenSecret());
         byte[] keyBytes = keyString.getBytes("UTF-8");
         
         SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");
         Mac mac = Mac.getInstance("HmacSHA1");
         mac.init(key);
         
         // compute signature
         String sbs = new SignatureBaseBuilder(request, oauthParams).buildBaseString();
         OAuth.debugOut("SBS", sbs);
         byte[] text = sbs.getBytes("UTF-8");
         // The HMAC-SHA1 output is 20 bytes, which Base64 turns into 28 characters; trim strips
         // any whitespace the encoder adds around them.
         return encodeBase64(mac.doFinal(text)).trim();
      } catch (GeneralSecurityException e) {
         // Both checked failures, whether from the crypto setup or from UTF-8 encoding, surface to
         // callers as OAuthMessageSignerException.
         throw new OAuthMessageSignerException(e);
      } catch (UnsupportedEncodingException e) {
         throw new OAuthMessageSignerException(e);
      }
   }
   
   /**
    * @return HMAC-SHA1
    */
   @Override
   public String getSignatureMethod() {
      return "HMAC-SHA1";
   }
}
