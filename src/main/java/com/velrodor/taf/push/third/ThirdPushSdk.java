package com.velrodor.taf.push.third;

import android.content.Context;

/**
 * Start-up of the phone makers' push channels. Their SDKs aren't in this build (only the HuaWei
 * receiver's base class stands in), so no channel registers here; the tokens they would report
 * reach TafPush through the receivers.
 */
public final class ThirdPushSdk {

    private ThirdPushSdk() {
    }

    public static void init(Context context) {
    }
}
