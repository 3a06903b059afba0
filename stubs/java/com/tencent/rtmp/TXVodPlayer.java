/*
 * Stand-in for the Tencent LiteAV player SDK (a licensed native video engine, not served by Maven
 * Central). It decodes and shows nothing: starting a play reports, on the main thread, the SDK's
 * events to the registered listener (2004 playing when auto-play is on, then 2005 progress at the
 * start position; -2301 when there is no address to play), and pause/resume/seek/stop change only
 * its own state.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config;
    private TXCloudVideoView view;
    private boolean autoPlay = true;
    private boolean mute;
    private boolean loop;
    private boolean playing;
    private float startTime;
    private float position;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setRenderMode(int mode) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return enable;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setStartTime(float seconds) {
        startTime = seconds;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public int startVodPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            post(PLAY_ERR_NET_DISCONNECT, "no play address");
            return -1;
        }
        return start();
    }

    public int startVodPlay(TXPlayInfoParams params) {
        if (params == null || TextUtils.isEmpty(params.fileId)) {
            post(PLAY_ERR_NET_DISCONNECT, "no file id");
            return -1;
        }
        return start();
    }

    private int start() {
        position = startTime;
        playing = autoPlay;
        if (autoPlay) {
            post(PLAY_EVT_PLAY_BEGIN, "play begin");
            // The listener gets one progress event, at the start position, and never an end event;
            // the SDK sends progress again and again while the video plays.
            post(PLAY_EVT_PLAY_PROGRESS, "play progress");
        }
        return 0;
    }

    private void post(final int event, String message) {
        final Bundle param = new Bundle();
        param.putString("EVT_MSG", message);
        param.putInt("EVT_PLAY_PROGRESS_MS", (int) (position * 1000));
        param.putFloat("EVT_PLAY_PROGRESS", position);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayEvent(TXVodPlayer.this, event, param);
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seek(float seconds) {
        position = seconds;
    }

    /**
     * The value never advances: it stays at the start time or the last seek. In the SDK it moves
     * on as the video plays.
     */
    public float getCurrentPlaybackTime() {
        return position;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        if (clearLastFrame && view != null) {
            view.removeVideoView();
        }
        return 0;
    }
}
