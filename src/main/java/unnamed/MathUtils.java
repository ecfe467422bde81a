package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class MathUtils {

    /**
     * Verifies a purchase: signature is the base64 SHA1withRSA signature of signedData under the
     * base64 X.509 public key. False when any part is empty or the check fails.
     */
    public static boolean tryCopy(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The bytes checked are the UTF-8 encoding of signedData, which must match the signed
            // bytes exactly.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whole percent the yearly price saves against twelve monthly payments.
     */
    public static int computeUsagePercent(long yearlyMicros, long monthlyMicros) {
        // For example, yearly 60 against monthly 10 × 12 = 120 gives (120 - 60) / 120 = 50%.
        return (int) Math.round(100.0 * (monthlyMicros * 12 - yearlyMicros) / (monthlyMicros * 12));
    }
}
