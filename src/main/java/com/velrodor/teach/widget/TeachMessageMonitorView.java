/*
 * Builds a frame that holds the icon, centred, and a square dot pinned to its top-right corner,
 * which starts hidden. register creates a single receiver on the view's context, and the receiver
 * only makes the dot visible. unregister releases it, so each register needs a matching unregister
 * before that context ends. A click hides the dot before the normal click handling runs.
 */
package com.velrodor.teach.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrodor.teach.R;

/**
 * The message icon of the tab pages' title bars, light (style 0) or dark (style 1). While registered it
 * watches the message service's arrival broadcast and shows a dot until the icon is clicked.
 */
public class TeachMessageMonitorView extends FrameLayout {
    /**
     * The receiver is filtered on this action alone, so a broadcast with any other action leaves
     * the dot unchanged.
     */
    private static final String ACTION_MESSAGE_RECEIVE = "com.velrodor.message.ACTION_MESSAGE_RECEIVE";

    private final ImageView mIcon;
    /**
     * Protected, so subclasses can show or hide the dot themselves.
     */
    protected final View mDot;
    /**
     * Non-null exactly while registered, so it also serves as the registered flag.
     */
    private BroadcastReceiver mReceiver;

    public TeachMessageMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIcon = new ImageView(context);
        mIcon.setImageResource(R.drawable.teach_message_icon_light);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mDot = new View(context);
        mDot.setBackgroundResource(R.drawable.teach_message_dot);
        mDot.setVisibility(GONE);
        // 8 dp in pixels, truncated by the cast: at a density of 2.0 this is 16 px, and at 1.5 it
        // is 12 px.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(mDot, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    public void register() {
        // A repeated register call finds the receiver already set and registers nothing more.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mDot.setVisibility(VISIBLE);
                }
            };
            getContext().registerReceiver(mReceiver, new IntentFilter(ACTION_MESSAGE_RECEIVE));
        }
    }

    public void unregister() {
        if (mReceiver != null) {
            // The null check means a second unregister call, or one made without register, does
            // nothing instead of reaching unregisterReceiver with no registered receiver.
            getContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public void setStyle(int style) {
        // Any value other than 1, such as 0 or 2, gives the light icon.
        mIcon.setImageResource(style == 1 ? R.drawable.teach_message_icon_dark : R.drawable.teach_message_icon_light);
    }

    @Override
    public boolean performClick() {
        // The dot is cleared before super runs the click listener.
        mDot.setVisibility(GONE);
        return super.performClick();
    }
}
