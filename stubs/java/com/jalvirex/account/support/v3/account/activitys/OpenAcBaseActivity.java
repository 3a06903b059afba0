package com.jalvirex.account.support.v3.account.activitys;

import android.app.Activity;

/**
 * Stand-in for the video-witness SDK's base screen (not on Maven Central): runs the screen's
 * requests; a screen names the address whose cookies its requests carry.
 */
public class OpenAcBaseActivity extends Activity {

    protected String getCookieUrl() {
        return null;
    }

    public void startTask(Runnable request) {
        request.run();
    }
}
