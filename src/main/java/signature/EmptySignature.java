/*
 * A shared, stateless b_2 whose b method writes no bytes into the digest.
 */
package signature;

import java.security.MessageDigest;

import p6.b_2;

public final class EmptySignature implements b_2 {
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() { }

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    /**
     * Writing nothing means this key adds nothing to any digest; equality is inherited identity,
     * and there is only one instance.
     */
    @Override
    public void b(MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
