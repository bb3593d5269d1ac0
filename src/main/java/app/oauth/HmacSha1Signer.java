package app.oauth;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import exceptions.SigningException;
import http.RequestAdapter;
import http.RequestParameters;
import utils.OAuthUtils;

public class HmacSha1Signer extends BaseSigner {
   
   @Override
   public String sign(RequestAdapter request, RequestParameters oauthParams) throws SigningException {
      try {
         String keyString = OAuthUtils.percentEncode(getConsumerSecret()) + '&' + OAuthUtils.percentEncode(getTokenSecret());
         byte[] keyBytes = keyString.getBytes("UTF-8");
         
         SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");
         Mac mac = Mac.getInstance("HmacSHA1");
         mac.init(key);
         
         // compute signature
         String sbs = new SignatureBaseBuilder(request, oauthParams).buildBaseString();
         OAuthUtils.debugOut("SBS", sbs);
         byte[] text = sbs.getBytes("UTF-8");
         return encodeBase64(mac.doFinal(text)).trim();
      } catch (GeneralSecurityException e) {
         throw new SigningException(e);
      } catch (UnsupportedEncodingException e) {
         throw new SigningException(e);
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
