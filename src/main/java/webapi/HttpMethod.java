package webapi;

public enum HttpMethod {
    GET(false),
    POST(true),
    PUT(true);

    private final boolean signed;

    HttpMethod(boolean signed) {
        this.signed = signed;
    }

    /** Whether a store request with this method is signed over its body. */
    public boolean requiresSignature() {
        return signed;
    }
}
