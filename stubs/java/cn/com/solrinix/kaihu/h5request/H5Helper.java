package cn.com.solrinix.kaihu.h5request;

import android.app.Activity;

import cn.com.solrinix.kaihu.session.KhSession;

/** Stand-in for the SDK's H5 session: the step's bean and the activity that runs it. */
public class H5Helper implements KhSession {
    private final KhDataBean data;
    private final Activity activity;

    public H5Helper(KhDataBean data, Activity activity) {
        this.data = data;
        this.activity = activity;
    }

    public KhDataBean getData() {
        return data;
    }

    public Activity getActivity() {
        return activity;
    }
}
