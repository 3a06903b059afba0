package com.velrodor.fragment.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velrodor.teach.widget.TeachMessageMonitorView;

/**
 * The mine page's message icon: the title bars' message icon under the names this page calls. While
 * monitoring it shows a dot when a message arrives; a change of user clears the dot.
 */
public class MessageMonitorView extends TeachMessageMonitorView {

    public MessageMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startMonitor() {
        register();
    }

    public void stopMonitor() {
        unregister();
    }

    public void onLoginStateChanged() {
        mDot.setVisibility(GONE);
    }
}
