package app.oauth;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import codec.Base64Provider;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.http.HttpParameters;

public abstract class BaseSigner implements Serializable {
   private static final long serialVersionUID = 4445779788786131202L;
   private String consumerSecret;
   private String tokenSecret;
   
   /**
    * The signature method which was used.
    * 
    * @return the signature method name
    */
   public abstract String getSignatureMethod();
   
   // =-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
   // Deserialization
   // =-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();
   }
   
   // =-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
   // ConsumerToken / Secret
   // =-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
   
   /**
    * @return the consumerSecret
    */
   public String getConsumerSecret() {
      return consumerSecret;
   }
   
   /**
    * @param consumerSecret the consumerSecret to set
    */
   public void setConsumerSecret(String consumerSecret) {
      this.consumerSecret = consumerSecret;
   }
   
   /**
    * @return the tokenSecret
    */
   public String getTokenSecret() {
      return tokenSecret;
   }
   
   /**
    * @param tokenSecret the tokenSecret to set
    */
   public void setTokenSecret(String tokenSecret) {
      this.tokenSecret = tokenSecret;
   }
   
   /**
    * Calculates the request signature
    * 
    * @param request the HTTP request
    * @param oauthParams the oauth params which need signing
    * @return the signature
    * @throws OAuthMessageSignerException if signature failed
    */
   public abstract String sign(HttpRequest request, HttpParameters oauthParams) throws OAuthMessageSignerException;
   
   /**
    * Helper method for encoding with base64
    * @param bytes the bytes to encode
    * @return the base64 encoded string
    */
   protected String encodeBase64(byte[] bytes) {
      return new String(Base64Provider.getInstance().encode(bytes));
   }
}
