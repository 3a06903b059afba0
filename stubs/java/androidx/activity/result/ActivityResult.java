package androidx.activity.result;

import android.content.Intent;

/**
 * Stand-in for AndroidX Activity's ActivityResult (androidx.activity 1.2+, not in the AndroidX 1.0
 * libraries this build has): the result code and data a launched activity answered with.
 */
public final class ActivityResult {
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
