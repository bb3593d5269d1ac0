package platform;

import api.client.BasePathProvider;
import api.client.BaseUrlProvider;
import config.ServerConfig;

/** Gives the platform's REST base path and gadgets proxy URL once an endpoint is set. */
public interface UrlSource {
    BasePathProvider getRestUrls();

    BaseUrlProvider getMakeRequestUrls();

    void setUrls(ServerConfig.Endpoint endpoint);
}
