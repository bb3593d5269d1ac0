/*
 * Supplies the base path that ApiSupport.setBasePath reads once and stores.
 */
package api.client;

public interface BasePathProvider {
    String getBasePath();
}
