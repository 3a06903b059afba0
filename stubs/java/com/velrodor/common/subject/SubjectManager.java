// Plain stand-in for the subject (theme opportunity) service client, whose wire protocol and server are
// not in this project: every request answers at once, on the main thread, with an unsuccessful
// SubjectResponse (no lists), so the pages show their empty and retry states.
package com.velrodor.common.subject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class SubjectManager {

    public interface Callback {
        void onResponse(SubjectResponse response);
    }

    private SubjectManager() {
    }

    public static void requestSubjectList(Context context, int start, int count, Callback callback) {
        answer(callback);
    }

    public static void requestChangeList(Context context, int start, int count, int type, long time, Callback callback) {
        answer(callback);
    }

    public static void requestLeadChange(Context context, int setCode, int start, Callback callback) {
        answer(callback);
    }

    public static void requestChangeTrend(Context context, int setCode, long date, Callback callback) {
        answer(callback);
    }

    private static void answer(final Callback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(new SubjectResponse());
            }
        });
    }
}
