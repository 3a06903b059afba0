/*
 * Stand-in for the Tencent LiteAV player SDK (a licensed native video engine, not served by Maven
 * Central). It receives and shows nothing: starting a play reports, on the main thread, the SDK's
 * 2004 (playing) event to the registered listener, or -2301 when there is no address to play;
 * pause/resume/stop change only its own state.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXLivePlayConfig config;
    private TXCloudVideoView view;
    private boolean mute;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return enable;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public int startLivePlay(String url, int playType) {
        if (TextUtils.isEmpty(url)) {
            post(PLAY_ERR_NET_DISCONNECT, "no play address");
            return -1;
        }
        playing = true;
        post(PLAY_EVT_PLAY_BEGIN, "play begin");
        return 0;
    }

    private void post(final int event, String message) {
        final Bundle param = new Bundle();
        param.putString("EVT_MSG", message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayEvent(event, param);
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

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        if (clearLastFrame && view != null) {
            view.removeVideoView();
        }
        return 0;
    }
}
