package com.velrodor.taf.push;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Records that the user opened a push message: the message is marked read in the TAF message
 * store, and its id kept in read_failed until the read is reported to the push server.
 */
public final class PushReporter {

    private PushReporter() {
    }

    public static void reportClick(Context context, int msgId) {
        Uri base = Uri.parse("content://" + context.getPackageName() + ".taf.message");
        ContentValues read = new ContentValues();
        read.put("read", 1);
        ContentValues pending = new ContentValues();
        pending.put("msg_id", msgId);
        pending.put("time", System.currentTimeMillis());
        try {
            context.getContentResolver().update(Uri.withAppendedPath(base, "messages"), read, "msg_id = ?", new String[]{String.valueOf(msgId)});
            context.getContentResolver().insert(Uri.withAppendedPath(base, "read_failed"), pending);
        } catch (Exception e) {
            // no message store
        }
    }
}
