package com.velrodor.sdk.message;

import android.content.Context;

import com.velrodor.common.analytics.EventTracker;

/** Counts the taps on pushed messages, system messages apart from the others, with the user, type and message. */
public final class MessageStats {

    private MessageStats() {
    }

    public static void reportSystem(Context context, String uid, int type, int msgId) {
        EventTracker.track("message_click_system", new String[]{uid, String.valueOf(type), String.valueOf(msgId)});
    }

    public static void reportOther(Context context, String uid, int type, int msgId) {
        EventTracker.track("message_click_other", new String[]{uid, String.valueOf(type), String.valueOf(msgId)});
    }
}
