package com.jalvirex.account.support.v3.video.requests;

import com.android.thinkive.framework.compatible.Parameter;
import com.jalvirex.account.support.v3.video.activities.ApplyVideoActivityNew;

/**
 * Stand-in for a video-witness SDK request (the witness queue server is not rebuilt): it reaches
 * no server, so the screen keeps waiting in the queue.
 */
public class CheckApplyAcceptedRequest implements Runnable {
    public CheckApplyAcceptedRequest(ApplyVideoActivityNew activity, Parameter parameter) {
    }

    @Override
    public void run() {
    }
}
