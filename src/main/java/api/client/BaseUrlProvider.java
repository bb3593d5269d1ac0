/*
 * Supplies the base URL that ApiConfig.setBaseUrl reads once and stores.
 */
package api.client;

public interface BaseUrlProvider {
    String getBaseUrl();
}
