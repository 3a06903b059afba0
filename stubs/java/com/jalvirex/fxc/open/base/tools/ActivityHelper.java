package com.jalvirex.fxc.open.base.tools;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the account-opening SDK's activity-result helper (not on Maven Central): starts the
 * intent from a headless fragment of the calling activity and hands its result to the callback.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public interface ActivityCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static void startActivityForResult(Context context, Intent intent, int requestCode, ActivityCallback callback) {
        Activity activity = (Activity) context;
        ResultFragment fragment = new ResultFragment();
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "tk_activity_helper").commitNow();
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class ResultFragment extends Fragment {
        ActivityCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commit();
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
