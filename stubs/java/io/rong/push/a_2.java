package io.rong.push;

import java.util.List;
import java.util.Map;

import io.rong.push.pushconfig.PushConfig;

/**
 * Stand-in for the Rong push SDK's default hooks of PushEventListener (the SDK is not on Maven
 * Central; its listeners call these for the hooks they do not handle). No vendor push runs here:
 * each does nothing, and the token report list passes through unchanged.
 */
public final class a_2 {
    public static void a(PushEventListener listener, PushType pushType, long error, String message) {
    }

    public static void b(PushEventListener listener, boolean success) {
    }

    public static void c(PushEventListener listener, List list) {
    }

    public static void d(PushEventListener listener, PushConfig.Builder builder) {
    }

    public static void e(PushEventListener listener, List list) {
    }

    public static List f(PushEventListener listener, List list) {
        return list;
    }

    public static void g(PushEventListener listener, PushType pushType, int result, PushType pushType1, String error, String legalApp) {
    }

    public static void h(PushEventListener listener, PushType pushType, int result, PushType pushType1, String error, String legalApp,
            Map accountsInfo) {
    }
}
