/*
 * Exposes the payment page title's string resource id as a constant.
 */
package payment;

import com.galratix.games.android.R;

public final class PaymentStrings {
    public static final int pageTitle = R.string.payment_page_title;

    private PaymentStrings() {
    }
}
