/*
 * Parses a payment reply whose fields may sit at the top level or inside an entry object of the
 * same shape.
 */
package api.client;

import api.client.ApiSupport.ApiResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class PaymentResponse extends ApiResponse<PaymentResponse.PaymentResponseBody> {
    public PaymentResponse() {
        super(PaymentResponseBody.class);
    }

    /**
     * Returns the nested entry, not the top-level object; the result is null when parsing failed
     * or the reply had no entry.
     */
    public PaymentResponseBody getPaymentEntry() {
        PaymentResponseBody body = super.getParsed();
        if (body == null) return null;
        return body.getEntry();
    }

    public static class PaymentResponseBody {
        @SerializedName("message")
        private String message;
        @SerializedName("userId")
        private String userId;
        @SerializedName("transactionUrl")
        private String transactionUrl;
        @SerializedName("orderedTime")
        private String orderedTime;
        @SerializedName("paymentItems")
        private List<Object> paymentItems;
        /**
         * Has the same type as the outer object, so one class reads both the wrapper and the
         * payment it holds.
         */
        @SerializedName("entry")
        private PaymentResponseBody entry;
        @SerializedName("paymentId")
        private String paymentId;
        @SerializedName("executedTime")
        private String executedTime;
        @SerializedName("appId")
        private String appId;
        @SerializedName("status")
        private int status;
        {
            // If the JSON has no paymentItems, this empty list stays, since Gson builds the object
            // through the no-argument constructor.
            paymentItems = new ArrayList<>();
        }

        public String getTransactionUrl() {
            return transactionUrl;
        }

        private PaymentResponseBody getEntry() {
            return entry;
        }
    }
}
