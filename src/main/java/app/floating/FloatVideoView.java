/*
 * A floating video player. setData stores the start intent, and hasSource checks that a source
 * exists. addToWindow attaches the view at 240 by 135 dp through FloatWindowHelper, then sets the
 * URI, seeks and starts playback. removeFromWindow stops playback before it detaches the view.
 * Call setData with a source before addToWindow, which reads data directly.
 */
package app.floating;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import app.advisor.callback.ViewActionListener;
import com.velrodor.base.utils.ScreenUtils;

/**
 * The floating video window: plays the video of its start intent ("videoUrl", or "fileId") from
 * "startTime" seconds over the screen; tapping it closes it.
 */
public class FloatVideoView extends FrameLayout implements View.OnClickListener {
    private final VideoView videoView;
    private ViewActionListener callback;
    private Intent data;

    public FloatVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public void setCallback(ViewActionListener callback) {
        this.callback = callback;
    }

    public void setData(Intent data) {
        this.data = data;
        // Clearing the data also stops playback, so the old video does not keep playing.
        if (data == null) {
            videoView.stopPlayback();
        }
    }

    private String getSource() {
        if (data == null) {
            return null;
        }
        String source = data.getStringExtra("videoUrl");
        // videoUrl takes precedence; when it is empty or missing, fileId is used and is also
        // parsed as a URI.
        return TextUtils.isEmpty(source) ? data.getStringExtra("fileId") : source;
    }

    public boolean hasSource() {
        return !TextUtils.isEmpty(getSource());
    }

    public boolean addToWindow() {
        // If the view is already attached, add returns true, so playback restarts from startTime.
        if (!FloatWindowHelper.add(this, ScreenUtils.dp2px(240f), ScreenUtils.dp2px(135f))) {
            return false;
        }
        videoView.setVideoURI(Uri.parse(getSource()));
        // startTime is in seconds and seekTo takes milliseconds, so 90 becomes 90000.
        videoView.seekTo(data.getIntExtra("startTime", 0) * 1000);
        videoView.start();
        return true;
    }

    public boolean isAttached() {
        return getParent() != null;
    }

    public void removeFromWindow() {
        videoView.stopPlayback();
        FloatWindowHelper.remove(this);
    }

    public void pause() {
        videoView.pause();
    }

    public void resume() {
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onTap(this);
        }
    }
}
