/*
 * Collects the app id, guid, selector, payment id and payment data for a PaymentRequest, which
 * reads these fields directly. Setting a payment id makes the request a GET lookup instead of a
 * POST.
 */
package api.client;

import api.client.ApiSupport.RequestBuilder;

public class PaymentBuilder extends RequestBuilder<PaymentRequest, PaymentBuilder> {
    PaymentRequest.PaymentData paymentData;
    String paymentId;

    @Override
    protected PaymentRequest createRequest() {
        return new PaymentRequest(this);
    }

    public PaymentBuilder withAppId(String appId) {
        return super.setAppId(appId);
    }

    public PaymentBuilder withGuid(String guid) {
        return super.setGuid(guid);
    }

    public PaymentBuilder setPaymentId(String paymentId) {
        this.paymentId = paymentId;
        return this;
    }

    public PaymentBuilder setPaymentData(PaymentRequest.PaymentData paymentData) {
        this.paymentData = paymentData;
        return this;
    }

    /**
     * Exposes the protected setSelector with this builder's type.
     */
    public PaymentBuilder withSelector(Selector selector) {
        return super.setSelector(selector);
    }
}
