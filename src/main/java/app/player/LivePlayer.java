/*
 * Wraps a TXLivePlayer that streams one URL into a UPPlayerVideoView and reports through three
 * optional listeners. play tears down any earlier player and resets state to 0. It then builds a
 * new player only for RTMP or FLV URLs, starting them with play type 0 or 1. Player events drive
 * setState, which notifies only on real transitions, and the end and failure events release the
 * player first. pause and resume forward to a player if one exists and always report the paused
 * flag. release detaches the listener, stops playback and empties the view.
 */
package app.player;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.velrodor.player.UPPlayerVideoView;

import app.util.UrlTypeUtil;

public class LivePlayer {

    /**
     * Fixed at construction; every play call reuses it.
     */
    private String url;
    /**
     * State shared by play, the event callback and isPlaying: 1 counts as playing, 3 follows the
     * end event, and 4 follows a failure event or an exception in play.
     */
    private int state = 0;
    private TXLivePlayer player;
    private TXLivePlayConfig playConfig;
    private UPPlayerVideoView videoView;
    /**
     * Copied into each new player in ensurePlayer.
     */
    private boolean mute = false;
    /**
     * Tracks only pause and resume calls; play does not reset it.
     */
    private boolean paused = false;
    private LiveStateListener stateListener;
    private LivePlayStateListener playStateListener;
    private LiveNetStatusListener netStatusListener;

    /**
     * Instantiates a new Live player.
     *
     * @param videoView the video view
     * @param url       the url
     */
    public LivePlayer(UPPlayerVideoView videoView, String url) {
        this.videoView = videoView;
        this.url = url;
    }

    private void ensurePlayer(Context context) {
        // Builds only when no player exists; since play releases first, each play gets a fresh
        // player and config, with hardware decoding on and mute taken from the field.
        if (player == null) {
            playConfig = new TXLivePlayConfig();
            player = new TXLivePlayer(context);
            player.setConfig(playConfig);
            player.setRenderMode(1);
            player.setRenderRotation(0);
            player.enableHardwareDecode(true);
            player.setMute(mute);
        }
    }


    private void setState(int s) {
        // Repeated values are dropped, so two 2004 events in a row produce a single onStateChanged
        // call.
        if (state != s) {
            state = s;
            if (stateListener != null) {
                stateListener.onStateChanged(state);
            }
        }
    }

    /**
     * Is paused boolean.
     *
     * @return the boolean
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Is playing boolean.
     *
     * @return the boolean
     */
    public boolean isPlaying() {
        return state == 1;
    }

    /**
     * Pause.
     */
    public void pause() {
        // The flag and callback update even with no player, so isPaused can be true before
        // anything has played.
        if (player != null) {
            player.pause();
        }
        paused = true;
        if (playStateListener != null) {
            playStateListener.onPauseChanged(true);
        }
    }

    /**
     * Resume.
     */
    public void resume() {
        if (player != null) {
            player.resume();
        }
        paused = false;
        if (playStateListener != null) {
            playStateListener.onPauseChanged(false);
        }
    }

    /**
     * Sets play state listener.
     *
     * @param stateListener the state listener
     */
    public void setPlayStateListener(LivePlayStateListener stateListener) {
        playStateListener = stateListener;
    }

    /**
     * Sets state listener.
     *
     * @param stateListener the state listener
     */
    public void setStateListener(LiveStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Sets net status listener.
     *
     * @param statusListener the status listener
     */
    public void setNetStatusListener(LiveNetStatusListener statusListener) {
        netStatusListener = statusListener;
    }

    /**
     * Play.
     */
    public void play() {
        // Releasing first makes play a full restart instead of leaving a second player attached to
        // the view.
        release();
        setState(0);
        Context context = videoView.getContext();
        try {
            boolean isRtmp = UrlTypeUtil.isRtmpUrl(url);
            // Any URL that is neither RTMP nor FLV falls through both checks, leaving no player
            // and state 0.
            if (isRtmp) {
                ensurePlayer(context);
                player.setPlayerView(videoView);
                startPlay(url, 0);
                return;
            }
            boolean isFlv = UrlTypeUtil.isFlvUrl(url);
            if (isFlv) {
                ensurePlayer(context);
                player.setPlayerView(videoView);
                startPlay(url, 1);
                return;
            }
        } catch (Exception ignored) {
            // An exception from URL detection or player startup ends in state 4.
            setState(4);
        }

    }

    private void startPlay(String videoURL, int playType) {
        if (player != null) {
            // A new listener for each start; release sets it to null, so a stopped player no
            // longer reaches this instance.
            player.setPlayListener(new ITXLivePlayListener() {
                @Override
                public void onPlayEvent(int event, Bundle bundle) {
                    // Every event except 2005 is logged along with its EVT_MSG text.
                    if (event != 2005) {
                        String msg = bundle.getString("EVT_MSG");
                        Log.d("UPVideoPlay", "UPLivePlayer onPlayEvent event: " + event + ", " + msg);
                    }
                    switch (event) {
                        case 2004:
                            // 播放视频
                            setState(1);
                            break;
                        case 2006:
                            // 播放结束
                            release();
                            setState(3);
                            break;
                        case 2007:
                            setState(2);
                            break;
                        case -2301:
                            // 播放失败
                            release();
                            setState(4);
                            break;
                    }
                }

                @Override
                public void onNetStatus(Bundle bundle) {
                    // Bundle getters return 0 for a missing int key and null for a missing
                    // SERVER_IP, and listeners receive those defaults.
                    int videoWidth = bundle.getInt("VIDEO_WIDTH"), videoHeight = bundle.getInt("VIDEO_HEIGHT"), netSpeed = bundle.getInt("NET_SPEED"), netJitter = bundle.getInt("NET_JITTER"), videoFps = bundle.getInt("VIDEO_FPS"), videoBitrate = bundle.getInt("VIDEO_BITRATE"), audioBitrate = bundle.getInt("AUDIO_BITRATE");
                    String serverIp = bundle.getString("SERVER_IP");
                    if (netStatusListener != null) {
                        netStatusListener.onNetStatus(videoWidth, videoHeight, netSpeed, netJitter, videoFps, videoBitrate, audioBitrate, serverIp);
                    }
                }
            });
            // The start result is only logged and is not mapped to a state.
            int result = player.startLivePlay(videoURL, playType);
            Log.d("UPVideoPlay", "UPLivePlayer playLiveURL videoURL:" + videoURL + ", result:" + result);
        }
    }

    /**
     * Release.
     */
    public void release() {
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(true);
            player = null;
        }
        if (playConfig != null) {
            playConfig = null;
        }
        // The view is emptied even when no player existed, as on the first play.
        if (videoView != null) {
            videoView.removeVideoView();
        }
    }


    /**
     * 播放状态监听
     */
    public interface LiveStateListener {
        /**
         * On state changed.
         *
         * @param state the state
         */
        void onStateChanged(int state);
    }

    /**
     * 暂停状态监听
     */
    public interface LivePlayStateListener {

        /**
         * On pause changed.
         *
         * @param pause the pause
         */
        void onPauseChanged(boolean pause);
    }


    /**
     * 网络状态监听
     */
    public interface LiveNetStatusListener {
        /**
         * On net status.
         *
         * @param videoW       the video w
         * @param videoH       the video h
         * @param netSpeed     the net speed
         * @param netJitter    the net jitter
         * @param videoFps     the video fps
         * @param videoBitrate the video bitrate
         * @param audioBitrate the audio bitrate
         * @param serverIp     the server ip
         */
        void onNetStatus(int videoW, int videoH, int netSpeed, int netJitter, int videoFps, int videoBitrate, int audioBitrate, String serverIp);
    }
}
