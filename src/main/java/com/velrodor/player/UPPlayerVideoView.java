package com.velrodor.player;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The view the app's live and on-demand players render into.
 */
public class UPPlayerVideoView extends TXCloudVideoView {

    public UPPlayerVideoView(Context context) {
        super(context);
    }

    public UPPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
