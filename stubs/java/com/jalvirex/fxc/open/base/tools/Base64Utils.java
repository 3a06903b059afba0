package com.jalvirex.fxc.open.base.tools;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the account-opening SDK's Base64 helper (not on Maven Central). */
public final class Base64Utils {
    private Base64Utils() {
    }

    /** Reads the stream to its end, closes it and gives its bytes as one line of Base64. */
    public static String getBase64FromInputStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }
}
