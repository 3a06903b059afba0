package com.jalvirex.fxc.open.base.common;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the account-opening SDK's tip helper (not on Maven Central): a short toast. */
public final class Common {
    private Common() {
    }

    public static void tips(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
