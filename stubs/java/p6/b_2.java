// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// the cache key type that signatures implement. Called members only.
package p6;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface b_2 {
    Charset a = Charset.forName("UTF-8");

    /** Adds this key's bytes to the digest of a cache key. */
    void b(MessageDigest messageDigest);
}
