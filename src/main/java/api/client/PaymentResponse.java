package api.client;

import api.client.ApiSupport.ApiResponse;
import json.JsonField;
import java.util.ArrayList;
import java.util.List;

public class PaymentResponse extends ApiResponse<PaymentResponse.PaymentResponseBody> {
    public PaymentResponse() {
        super(PaymentResponseBody.class);
    }

    /**
     * Returns the payment nested under "entry". The result is null when parsing failed or the
     * entry is absent.
     */
    public PaymentResponseBody getPaymentEntry() {
        PaymentResponseBody body = super.getParsed();
        if (body == null) return null;
        return body.getEntry();
    }

    public static class PaymentResponseBody {
        @JsonField("message")
        private String message;
        @JsonField("userId")
        private String userId;
        @JsonField("transactionUrl")
        private String transactionUrl;
        @JsonField("orderedTime")
        private String orderedTime;
        @JsonField("paymentItems")
        private List<Object> paymentItems;
        /**
         * This field uses the same type, so the payment fields sit one level down. The outer
         * object's own fields may stay unset.
         */
        @JsonField("entry")
        private PaymentResponseBody entry;
        @JsonField("paymentId")
        private String paymentId;
        @JsonField("executedTime")
        private String executedTime;
        @JsonField("appId")
        private String appId;
        @JsonField("status")
        private int status;
        {
            paymentItems = new ArrayList<>();
        }

        public String getTransactionUrl() {
            return transactionUrl;
        }

        /**
         * Private, so callers reach the nested entry only through getPaymentEntry().
         */
        private PaymentResponseBody getEntry() {
            return entry;
        }
    }
}
