/*
 * Plays an on-demand video URL into a UPPlayerVideoView through TXVodPlayer, starting from a given
 * offset. It reports state, progress, pause and network data to optional listeners. play releases
 * any earlier player, resets state to 0 and builds a new one, using media type 2 for HLS URLs and
 * 0 otherwise. Unlike the live path, every URL is attempted. The listener installed for each start
 * turns events into state changes and progress callbacks, and any negative event code releases the
 * player and sets state 4. Cache settings are applied globally each time ensurePlayer builds a
 * player.
 */
package app.player;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXPlayerGlobalSetting;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.velrodor.player.UPPlayerVideoView;

import java.io.File;

import app.util.UrlTypeUtil;

public class VodPlayer {

    private String url;
    /**
     * 1 means playing for isPlaying; 3 follows the end event, and 4 follows any negative event or
     * an exception in play.
     */
    private int state = 0;
    private TXVodPlayer player;
    private TXVodPlayConfig playConfig;
    private UPPlayerVideoView videoView;
    /**
     * mute, loop and autoPlay are copied into each new player in ensurePlayer.
     */
    private boolean mute = false;
    private boolean loop = false;
    private boolean autoPlay = true;
    private boolean paused = false;
    private VodStateListener stateListener;
    private VodProgressListener progressListener;
    private VodPlayStateListener playStateListener;
    private VodNetStatusListener netStatusListener;


    /**
     * Instantiates a new Vod player.
     *
     * @param videoView the video view
     * @param url       the url
     */
    public VodPlayer(UPPlayerVideoView videoView, String url) {
        this.videoView = videoView;
        this.url = url;
    }

    private void ensurePlayer(Context context, int mediaType) {
        if (player == null) {
            playConfig = new TXVodPlayConfig();
            // getExternalCacheDir returns null when external storage is unavailable; then the
            // global cache settings are left as they were.
            File cachePrefs = context.getExternalCacheDir();
            if (cachePrefs != null) {
                String mStr = cachePrefs.getPath();
                // These are static, global settings, so every player build rewrites them for all
                // players; 200 is passed through as given.
                TXPlayerGlobalSetting.setCacheFolderPath(mStr + "/txcache");
                TXPlayerGlobalSetting.setMaxCacheSize(200);
            }
            // mediaType comes from play: 2 for HLS URLs, 0 otherwise.
            playConfig.setMediaType(mediaType);

            player = new TXVodPlayer(context);
            player.setConfig(playConfig);
            player.setRenderMode(1);
            player.enableHardwareDecode(true);
            player.setMute(mute);
            player.setLoop(loop);
            player.setAutoPlay(autoPlay);
        }
    }


    private void setState(int s) {
        // Repeated values are dropped, so listeners see each transition once.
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
        // The flag and callback update even with no player, so isPaused can be true before play.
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
     * Sets seek.
     *
     * @param position the position
     */
    public void seek(int position) {
        // Ignored when no player exists; use play's progress argument to choose the starting point
        // of a new playback.
        if (player != null) {
            player.seek(position);
        }

    }

    /**
     * Sets play state listener.
     *
     * @param stateListener the state listener
     */
    public void setPlayStateListener(VodPlayStateListener stateListener) {
        playStateListener = stateListener;
    }

    /**
     * Sets progress listener.
     *
     * @param progressListener the progress listener
     */
    public void setProgressListener(VodProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Sets state listener.
     *
     * @param stateListener the state listener
     */
    public void setStateListener(VodStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Sets net status listener.
     *
     * @param statusListener the status listener
     */
    public void setNetStatusListener(VodNetStatusListener statusListener) {
        netStatusListener = statusListener;
    }

    /**
     * Play.
     *
     * @param progress the progress
     */
    public void play(int progress) {
        // Releasing first makes each play a restart with a new player, config and listener.
        release();
        setState(0);
        // The context is read before the try block, so a failure here is thrown to the caller
        // rather than turned into state 4.
        Context context = videoView.getContext();
        try {
            // HLS URLs get media type 2 and every other URL 0; both branches then attach the view
            // and start from progress.
            boolean mPlayConfigTemp = UrlTypeUtil.isHlsUrl(url);
            if (mPlayConfigTemp) {
                ensurePlayer(context, 2);
                player.setPlayerView(videoView);
                startPlay(url, progress);
            } else {
                ensurePlayer(context, 0);
                player.setPlayerView(videoView);
                startPlay(url, progress);
            }

        } catch (Exception ignored) {
            // An exception from URL detection or player setup ends in state 4.
            setState(4);
        }
    }

    private void startPlay(String videoURL, int startTime) {
        if (player != null) {
            // The start offset is applied before startVodPlay; play(0) starts from the beginning.
            player.setStartTime(startTime);
            player.setVodListener(new ITXVodPlayListener() {

                @Override
                public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
                    // Bundle getters return 0 for missing int keys and null for a missing
                    // SERVER_IP, and both the log line and the listener get those defaults.
                    int videoWidth = bundle.getInt("VIDEO_WIDTH"), videoHeight = bundle.getInt("VIDEO_HEIGHT"), netSpeed = bundle.getInt("NET_SPEED"), netJitter = bundle.getInt("NET_JITTER"), videoFps = bundle.getInt("VIDEO_FPS"), videoBitrate = bundle.getInt("VIDEO_BITRATE"), audioBitrate = bundle.getInt("AUDIO_BITRATE");
                    String serverIp = bundle.getString("SERVER_IP");
                    String msg = "videoWidth=" + videoWidth + "px,videoHeight=" + videoHeight + "px,netSpeed=" + netSpeed + "kbps,netJitter=" + netJitter + "ms," + "videoFps=" + videoFps + ",videoBitrate=" + videoBitrate + "kbps,audioBitrate=" + audioBitrate + "kbps,serverIp=" + serverIp;
                    Log.d("UPVideoPlay", "UPVodPlayer onNetStatus " + msg);
                    if (netStatusListener != null) {
                        netStatusListener.onNetStatus(videoWidth, videoHeight, netSpeed, netJitter, videoFps, videoBitrate, audioBitrate, serverIp);
                    }
                }

                @Override
                public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
                    // Every event except 2005 is logged; 2005 is the one read below for progress
                    // values.
                    if (event != 2005) {
                        String msg = param.getString("EVT_MSG");
                        Log.d("UPVideoPlay", "UPVodPlayer onPlayEvent event: " + event + ", " + msg);
                    }
                    switch (event) {
                        case 2007:
                            setState(2);
                            break;
                        case 2004:
                            // 播放视频
                            setState(1);
                            break;
                        case 2006:
                            // 播放结束
                            release();
                            setState(3);
                            break;
                        case 2005:
                            // Values are read only when a progress listener is set and are passed
                            // through unchanged; for example 60000, 20000 and 15000 arrive as
                            // duration, playable and progress.
                            if (progressListener != null) {
                                int duration = param.getInt("EVT_PLAY_DURATION_MS");
                                int playable = param.getInt("EVT_PLAYABLE_DURATION_MS");
                                int progress = param.getInt("EVT_PLAY_PROGRESS_MS"); // 进度
                                progressListener.onProgress(duration, playable, progress);
                            }
                            break;
                    }
                    // Checked after the switch, so any negative code releases the player and sets
                    // state 4, including codes the switch does not list; positive codes outside
                    // the switch change nothing.
                    if (event < 0) {
                        release();
                        setState(4);
                    }
                }
            });

            // The start result is only logged and is not mapped to a state.
            int result = player.startVodPlay(videoURL);
            Log.d("UPVideoPlay", "UPVodPlayer playVodURL videoURL:" + videoURL + ", result:" + result);
        }
    }


    /**
     * Release.
     */
    public void release() {
        if (player != null) {
            player.setVodListener(null);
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
    public interface VodStateListener {
        /**
         * On state changed.
         *
         * @param state the state
         */
        void onStateChanged(int state);
    }

    /**
     * 播放进度监听
     */
    public interface VodProgressListener {

        /**
         * On progress.
         *
         * @param duration         the duration
         * @param playableDuration the playable duration
         * @param progress         the progress
         */
        void onProgress(int duration, int playableDuration, int progress);
    }

    /**
     * 暂停状态监听
     */
    public interface VodPlayStateListener {

        /**
         * on pause changed
         * @param pause true:播放暂停；false:播放继续
         */
        void onPauseChanged(boolean pause);
    }


    /**
     * 网络状态监听
     */
    public interface VodNetStatusListener {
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
