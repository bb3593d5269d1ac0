/*
 * Base64-encodes bytes through one shared instance, using Android's NO_WRAP flag so the output
 * holds no line breaks.
 */
package codec;

import android.util.Base64;

/** Base64 encoding for the OAuth signers. */
public final class Base64Provider {
    private static final Base64Provider instance = new Base64Provider();

    private Base64Provider() {
    }

    public static Base64Provider getInstance() {
        return instance;
    }

    public byte[] encode(byte[] bytes) {
        return Base64.encode(bytes, Base64.NO_WRAP);
    }
}
