package com.jalvirex.account.v4.android.widget;

import android.content.Context;

/**
 * Stand-in for the account-opening SDK's video controller (not on Maven Central): the system
 * controller, telling a listener when it shows and hides.
 */
public class MediaController extends android.widget.MediaController {
    private MediaControllerListener listener;

    public MediaController(Context context) {
        super(context);
    }

    public interface MediaControllerListener {
        void onShow();

        void onHide();
    }

    public void setMediaControllerListener(MediaControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (listener != null) {
            listener.onHide();
        }
    }
}
