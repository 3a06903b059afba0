/*
 * Combines the app-version key from AppVersionSignature with the night-mode bits of the current
 * configuration. Two signatures are equal when both parts match, and b feeds both into the digest.
 */
package signature;

import android.content.Context;
import android.content.res.Configuration;

import i7.k_2;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import p6.b_2;

public final class NightModeSignature implements b_2 {

    private final int uiMode;
    private final b_2 key;

    private NightModeSignature(int uiMode, b_2 key) {
        this.uiMode = uiMode;
        this.key = key;
    }

    public static b_2 obtain(Context context) {
        b_2 key = AppVersionSignature.obtain(context);
        // Only the night bits are kept: for a uiMode of 0x21, masking with 0x30 gives 0x20, so a
        // change in the other mode bits does not change the key.
        int uiModeBits = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new NightModeSignature(uiModeBits, key);
    }

    @Override
    public void b(MessageDigest messageDigest) {
        // The version key is written first and the mode second, and this order fixes the digest
        // bytes.
        key.b(messageDigest);
        // ByteBuffer is big-endian by default, so a uiMode of 0x20 adds the four bytes 00 00 00
        // 20.
        messageDigest.update(ByteBuffer.allocate(4 /* bytes in an int */).putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NightModeSignature) {
            NightModeSignature other = (NightModeSignature) o;
            // Both the mode bits and the version key must match, so a night-mode switch yields an
            // unequal signature.
            return uiMode == other.uiMode && key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return k_2.m(key, uiMode);
    }
}
