/*
 * Supplies a REST base path and a makeRequest URL from one server endpoint. setUrls wraps the
 * endpoint in GadgetUrls, and both getters return that same object, or null until setUrls has
 * stored one. All three methods lock the instance.
 */
package gadgets;

import api.client.BasePathProvider;
import api.client.BaseUrlProvider;

import config.ServerConfig;

import platform.UrlSource;

public abstract class GadgetUrlSource implements UrlSource {
   private GadgetUrlSource.GadgetUrls urls;

   public synchronized BasePathProvider getRestUrls() {
      return this.urls;
   }

   public synchronized BaseUrlProvider getMakeRequestUrls() {
      return this.urls;
   }

   public synchronized void setUrls(ServerConfig.Endpoint endpoint) {
      // Later calls and a null endpoint are ignored, so the first non-null endpoint is the one
      // kept.
      if (this.urls == null && endpoint != null) {
         this.urls = new GadgetUrlSource.GadgetUrls(endpoint);
      }
   }

   private static class GadgetUrls implements BasePathProvider, BaseUrlProvider {
      private final ServerConfig.Endpoint endpoint;

      private GadgetUrls(ServerConfig.Endpoint endpoint) {
         this.endpoint = endpoint;
      }

      @Override
      public String getBasePath() {
         // Joins scheme, "://", host and path, with nothing inserted between host and path.
         return this.endpoint.getScheme() + "://" + this.endpoint.getHost() + this.endpoint.getPath();
      }

      @Override
      public String getBaseUrl() {
         // Uses the endpoint's scheme and host, but replaces its path with /gadgets/makeRequest.
         return this.endpoint.getScheme() + "://" + this.endpoint.getHost() + "/gadgets/makeRequest";
      }
   }
}
