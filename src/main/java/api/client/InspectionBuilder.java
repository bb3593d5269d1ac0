/*
 * Collects the app id, HTTP method, text data and text id for an InspectionRequest, which reads
 * them through the getters when build() creates it.
 */
package api.client;

import api.client.ApiSupport.RequestBuilder;
import webapi.HttpMethod;

public class InspectionBuilder extends RequestBuilder<InspectionRequest, InspectionBuilder> {

    private HttpMethod method;
    private String data;
    private String textId;

    public InspectionBuilder() {
        // GET is the method when none is set.
        this.method = HttpMethod.GET;
    }

    @Override
    protected InspectionRequest createRequest() {
        return new InspectionRequest(this);
    }

    public String getData() {
        return data;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getTextId() {
        return textId;
    }

    public InspectionBuilder withAppId(String appId) {
        return super.setAppId(appId);
    }

    public InspectionBuilder setData(String data) {
        this.data = data;
        return this;
    }

    public InspectionBuilder setMethod(HttpMethod method) {
        // A null method is ignored, so the previous method stays.
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public InspectionBuilder setTextId(String textId) {
        this.textId = textId;
        return this;
    }
}
