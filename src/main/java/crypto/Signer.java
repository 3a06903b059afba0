package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signatures: sign(text) is the MD5 of the text in lower-case hex (the cache file names and the
 * H5 check value); sign(key, content) is the HMAC-SHA1 of the content in Base64.
 */
public final class Signer {

    public static String sign(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String sign(byte[] key, byte[] content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(content), Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }
    }
}
