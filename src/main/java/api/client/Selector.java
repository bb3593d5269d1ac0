/*
 * Lists the three selector constants whose values PaymentRequest places in the request path.
 */
package api.client;

public enum Selector {
    SELF("@self"),
    FRIENDS("@friends"),
    ALL("@all");
    private final String value;

    Selector(String value) {
        this.value = value;
    }

    public static Selector fromValue(String value) {
        if (value == null) return SELF;
        Selector[] selectors = values();
        for (Selector selector : selectors) {
            if (selector.name().equalsIgnoreCase(value)
                    || selector.value.equalsIgnoreCase(value)) {
                return selector;
            }
        }
        return SELF;
    }

    public String getValue() {
        return value;
    }
}
