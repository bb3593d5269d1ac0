/*
 * Builds a request to the inspection endpoint whose path, body and checks depend on the method.
 * POST and PUT send the text data as a JSON entry. Every method except POST addresses a text id in
 * the path, and every method except GET needs a consumer with a token.
 */
package api.client;

import api.client.ApiSupport.RequestBase;
import errors.MissingParameterException;
import errors.TokenRequiredException;
import webapi.HttpMethod;

public class InspectionRequest extends RequestBase<InspectionResponse> {
    private HttpMethod method;
    private String data;
    private String textId;

    @Override
    protected Object getBody() {
        if (this.hasBody()) {
            return new InspectionResponse.InspectionResponseBody.InspectionEntry().setData(this.data);
        } else {
            return null;
        }
    }

    @Override
    protected String buildPath() {
        String path = this.needsTextId() ? "/" + this.textId : "";
        // Example: app a1 with GET and text id t9 gives /inspection/a1/t9, while POST gives
        // /inspection/a1.
        return "/inspection/" + this.getAppId() + path;
    }

    @Override
    protected void validate() {
        super.validate();
        if (this.getAppId() == null) throw new MissingParameterException("APP ID must be set.");
        // consumer is used here only after super.validate has rejected a null consumer.
        if (this.method != HttpMethod.GET && !consumer.hasToken()) throw new TokenRequiredException("This Method does not support execution without Token or Token Secret.");
        if (this.needsTextId() && this.textId == null) throw new MissingParameterException("Text ID must be set.");
        if (this.hasBody() && this.data == null) throw new MissingParameterException("Text data must be set.");
    }

    InspectionRequest(InspectionBuilder builder) {
        super(InspectionResponse.class, builder);
        this.method = builder.getMethod();
        this.data = builder.getData();
        this.textId = builder.getTextId();
    }

    private boolean hasBody() {
        return this.method == HttpMethod.POST || this.method == HttpMethod.PUT;
    }

    private boolean needsTextId() {
        return this.method != HttpMethod.POST;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return this.method;
    }
}
