/*
 * Runs the OAuth 1.0 worked example through the signing classes: the base-string builder
 * normalizes the URL and sorts the parameters, the HMAC-SHA1 signer uses the consumer and token
 * secrets, and the header builder writes the Authorization value.
 */
package app.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oauth.signpost.basic.UrlStringRequestAdapter;
import oauth.signpost.http.HttpParameters;

import org.junit.Test;

public class OAuthSigningTest {
    @Test
    public void signatureBaseStringAndHeader() throws Exception {
        // The example of the OAuth 1.0 specification (appendix A.5).
        UrlStringRequestAdapter request = new UrlStringRequestAdapter("HTTP://Photos.Example.NET:80/photos?file=vacation.jpg&size=original");
        HttpParameters params = new HttpParameters();
        params.putAll(new String[] {"file", "vacation.jpg", "size", "original", "oauth_consumer_key", "dpf43f3p2l4k3l03",
                "oauth_token", "nnpp935s01sl7vtp", "oauth_signature_method", "HMAC-SHA1", "oauth_timestamp", "1191242096",
                "oauth_nonce", "kllo9940pd9333jh", "oauth_version", "1.0", "realm", "Photos"}, true);
        // Parameters are sorted by name and encoded twice inside the base string; realm is left
        // out even though it was supplied.
        assertEquals("GET&http%3A%2F%2Fphotos.example.net%2Fphotos&file%3Dvacation.jpg%26oauth_consumer_key%3Ddpf43f3p2l4k3l03"
                + "%26oauth_nonce%3Dkllo9940pd9333jh%26oauth_signature_method%3DHMAC-SHA1%26oauth_timestamp%3D1191242096"
                + "%26oauth_token%3Dnnpp935s01sl7vtp%26oauth_version%3D1.0%26size%3Doriginal",
                new SignatureBaseBuilder(request, params).buildBaseString());

        HmacSha1Signer signer = new HmacSha1Signer();
        signer.setConsumerSecret("kd24iq12o263ja94");
        signer.setTokenSecret("pfsferu6ol9j7j98");
        String signature = signer.sign(request, params);
        assertEquals("tR3+Ty81lMeYAr/Fid0kMTYa/WM=", signature);

        String header = new OAuthHeaderBuilder().buildAuthHeader(signature, request, params);
        // realm comes first, followed by the oauth_ parameters.
        assertTrue(header, header.startsWith("OAuth realm=\"Photos\", oauth_consumer_key=\"dpf43f3p2l4k3l03\", "));
        // The header percent-encodes the signature: "+" becomes %2B, "/" becomes %2F and "="
        // becomes %3D.
        assertTrue(header, header.contains("oauth_signature=\"tR3%2BTy81lMeYAr%2FFid0kMTYa%2FWM%3D\""));
        // Request parameters that are not OAuth parameters stay out of the header.
        assertFalse(header, header.contains("file") || header.contains("size"));
    }
}
