/*
 * Builds a payment request whose method follows from the payment id. With an id it fetches that
 * payment by GET, and without one it creates a payment by posting PaymentData as JSON. The path
 * names the guid, the selector value and the app id, and validate checks these, as well as the
 * data and a token for POST.
 */
package api.client;

import api.client.ApiSupport.RequestBase;
import errors.MissingParameterException;
import errors.TokenRequiredException;
import com.google.gson.annotations.SerializedName;
import webapi.HttpMethod;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PaymentRequest extends RequestBase<PaymentResponse> {
    private final PaymentData paymentData;
    private final String paymentId;
    private final HttpMethod method;

    @Override
    protected String buildPath() {
        // Example: guid g, SELF, app a and payment id p give /payment/g/@self/a/p; without an id,
        // the last segment is left off.
        return "/payment/" + this.getGuid() + "/" + getSelector().getValue() + "/" + getAppId() + (this.paymentId != null ? "/" + this.paymentId : "");
    }

    @Override
    protected void validate() {
        super.validate();
        if (this.getGuid() == null) throw new MissingParameterException("Guid must be set.");
        if (this.getSelector() == null) throw new MissingParameterException("Selector must be set.");
        if (this.getAppId() == null) throw new MissingParameterException("App ID must be set.");
        if (this.method == HttpMethod.GET && this.paymentId == null) throw new MissingParameterException("Payment ID must be set.");
        if (this.method == HttpMethod.POST && this.paymentData == null) throw new MissingParameterException("Payment Data must be set.");
        // The token is checked only for POST; a GET lookup may run without a user token.
        if (this.method == HttpMethod.POST && !consumer.hasToken()) throw new TokenRequiredException("This API does not support execution without Token or Token Secret.");
    }

    PaymentRequest(PaymentBuilder builder) {
        super(PaymentResponse.class, builder);
        this.paymentId = builder.paymentId;
        // Data given together with a payment id is dropped, since the GET lookup sends no body.
        this.paymentData = this.paymentId == null ? builder.paymentData : null;
        this.method = this.paymentId == null ? HttpMethod.POST : HttpMethod.GET;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return this.method;
    }

    @Override
    protected Object getBody() {
        return this.paymentData;
    }

    public static class PaymentData {
        @SerializedName("paymentItems")
        private List<Object> paymentItems;
        @SerializedName("callbackUrl")
        private String callbackUrl;
        @SerializedName("message")
        private String message;
        @SerializedName("finishPageUrl")
        private String finishPageUrl;

        {
            // The list starts empty, so paymentItems is always written, as [] when nothing was
            // added.
            paymentItems = new ArrayList<>();
        }

        public PaymentData addPaymentItems(Collection<Object> items) {
            // A null collection is ignored.
            if (items != null) {
                this.paymentItems.addAll(items);
            }
            return this;
        }

        public PaymentData setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        public PaymentData setMessage(String message) {
            this.message = message;
            return this;
        }
    }
}
