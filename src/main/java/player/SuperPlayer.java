/*
 * Runs one TXLivePlayer for live and time-shift URLs, or one TXVodPlayer for video IDs and other
 * URLs, behind one play, pause, resume and stop API. Each play call first stops and drops any
 * existing player. It then builds a new player of the needed kind on the given UPPlayerVideoView,
 * attaches a listener and starts it. Player events become int states through setState, which calls
 * StateListener only when the value changes. Pause changes go to PauseListener and VOD progress
 * goes to ProgressListener. muted is applied to either kind of new player, and autoPlay and
 * looping to a new VOD player.
 */
package player;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXPlayerGlobalSetting;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.velrodor.player.UPPlayerVideoView;

import app.util.UrlTypeUtil;

import java.io.File;

/**
 * Module: SuperPlayer 播放器
 * <p>
 * Function： 封装直播播放器 LivePlayer 和点播播放器 VodPlayer，支持直播、直播时移、点播三种业务场景。
 */
public class SuperPlayer {

    /**
     * Config of the most recently built live player, replaced each time initLivePlayer builds one.
     */
    private TXLivePlayConfig liveConfig;

    private TXLivePlayer livePlayer;

    private TXVodPlayConfig vodConfig;

    private TXVodPlayer vodPlayer;

    private UPPlayerVideoView videoView;

    /**
     * Applied to each new VOD player, although both VOD play paths then set auto-play to true
     * before starting.
     */
    private boolean autoPlay = false;

    // 是否播放循环
    private boolean looping = false;

    private boolean muted = false;

    // 是否已暂停
    private boolean paused = false;

    // 播放器当前状态
    private int state = 1;

    private StateListener stateListener;

    private PauseListener pauseListener;

    private ProgressListener progressListener;

    /**
     * Reads only the VOD player and truncates its position to int. It returns 0 during live play
     * and when nothing is playing.
     */
    public int getCurrentTime() {
        if (vodPlayer != null) {
            return (int) vodPlayer.getCurrentPlaybackTime();
        }
        return 0;
    }

    /**
     * @return 判断当前是否已暂停的状态
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        //暂停直播或点播播放器
        if (vodPlayer != null) {
            vodPlayer.pause();
        }
        if (livePlayer != null) {
            livePlayer.pause();
        }

        // Set and reported on every call, even when no player exists or playback is already
        // paused.
        paused = true;
        // 播放暂停监听回调
        if (pauseListener != null) {
            pauseListener.onPauseChanged(true);
        }
    }

    /**
     * 恢复播放（在暂停后）
     */
    public void resume() {
        //继续直播或点播播放器
        if (vodPlayer != null) {
            vodPlayer.resume();
        }
        if (livePlayer != null) {
            livePlayer.resume();
        }

        paused = false;
        // 播放暂停恢复监听回调
        if (pauseListener != null) {
            pauseListener.onPauseChanged(false);
        }
    }


    /**
     * 设置是否自动播放
     *
     * @param autoPlay true 为自动播放，false 为非自动播放
     */
    public void setAutoPlay(boolean autoPlay) {
        // Kept for players built later and pushed to the current VOD player. A live player is not
        // affected.
        this.autoPlay = autoPlay;
        if (vodPlayer != null) {
            vodPlayer.setAutoPlay(autoPlay);
        }
    }

    /**
     * 是否循环播放
     *
     * @param looping true 为循环播放，false 为不循环
     */
    public void setLoop(boolean looping) {
        this.looping = looping;
        if (vodPlayer != null) {
            vodPlayer.setLoop(looping);
        }
    }

    /**
     * 设置播放器是否静音
     *
     * @param mute true 为静音，false 为非静音
     */
    public void setMute(boolean mute) {
        // Applied to both kinds of player, and also kept so that initLivePlayer and initVodPlayer
        // pass it to new players.
        this.muted = mute;
        if (livePlayer != null) {
            livePlayer.setMute(mute);
        }
        if (vodPlayer != null) {
            vodPlayer.setMute(mute);
        }
    }

    public void setPauseListener(PauseListener listener) {
        this.pauseListener = listener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * 使用（腾讯云）视频 Id 播放视频
     *
     * @param videoView 视频渲染 View
     * @param appId     视频 Id 对应的 AppId
     * @param fileId    视频 Id
     * @param psign     v-sign
     */
    public void playFileId(UPPlayerVideoView videoView, int appId, String fileId, String psign, int playTime) {
        // Missing input returns without stopping current playback or changing state.
        if (appId == 0 || TextUtils.isEmpty(fileId) || TextUtils.isEmpty(psign)) {
            return;
        }

        //结束之前的视频
        stop();
        // State 0 is set before the new player exists, so a listener sees it even if setup later
        // fails.
        setState(0);
        // Both players are gone after stop(), so resume() only clears paused and notifies.
        if (paused) {
            resume();
        }

        // Kept so that stop() can remove the view later.
        this.videoView = videoView;
        Context context = videoView.getContext();
        try {
            initVodPlayer(context, 0);
            vodPlayer.setPlayerView(videoView);

            playVodFileId(appId, fileId, psign, playTime);
        } catch (Exception e) {
            setState(5);
        }
    }

    /**
     * 使用 Url 地址播放视频
     *
     * @param videoView 视频渲染 View
     * @param url       视频地址
     */
    public void playUrl(UPPlayerVideoView videoView, String url, int startTime) {
        // An empty URL returns without touching the current playback.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        //结束之前的视频
        stop();
        setState(0);
        // Both players are gone after stop(), so resume() only clears paused and notifies.
        if (paused) {
            resume();
        }

        this.videoView = videoView;
        Context context = videoView.getContext();
        try {
            // The checks run in a fixed order: live, then time-shift, then DASH, then plain VOD. A
            // URL that matches more than one check takes the first branch that matches.
            if (UrlTypeUtil.isLiveUrl(url)) {
                // 非时移播放
                initLivePlayer(context);
                livePlayer.setPlayerView(videoView);

                // Live type 0 here, against 1 for time-shift.
                startLivePlay(url, 0);
            } else if (UrlTypeUtil.isTimeShiftUrl(url)) {
                // 时移播放
                initLivePlayer(context);
                livePlayer.setPlayerView(videoView);

                playTimeShift(url);
            } else if (UrlTypeUtil.isDashUrl(url)) {
                // MPEG-DASH 点播播放
                initVodPlayer(context, 2);
                vodPlayer.setPlayerView(videoView);

                playVodUrl(url, startTime);
            } else {
                // 普通点播播放
                initVodPlayer(context, 0);
                vodPlayer.setPlayerView(videoView);

                playVodUrl(url, startTime);
            }
        } catch (Exception e) {
            setState(5);
        }
    }

    public void stop() {
        // 停止播放并释放资源 - 直播
        if (livePlayer != null) {
            // The listener is detached first, so the old player's callbacks stop calling setState
            // and stop.
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(false);
            // Nulling the field makes the next initLivePlayer build a new player. initVodPlayer
            // relies on the same for the VOD field below.
            livePlayer = null;
        }

        // 停止播放并释放资源 - 点播
        if (vodPlayer != null) {
            vodPlayer.setVodListener(null);
            vodPlayer.stopPlay(false);
            vodPlayer = null;
        }

        // Does not reset paused or state. The play methods reset both right after calling this.
        if (videoView != null) {
            videoView.removeVideoView();
            videoView = null;
        }
    }

    private void initLivePlayer(Context context) {
        // Builds nothing when a player exists. The play methods call stop() first, so they always
        // get a new one.
        if (livePlayer != null) {
            return;
        }

        liveConfig = new TXLivePlayConfig();
        livePlayer = new TXLivePlayer(context);
        livePlayer.setConfig(liveConfig);
        livePlayer.setRenderMode(1);
        livePlayer.setRenderRotation(0);
        livePlayer.enableHardwareDecode(true);
        livePlayer.setMute(muted);
    }

    private void initVodPlayer(Context context, int playType) {
        if (vodPlayer != null) {
            return;
        }

        vodConfig = new TXVodPlayConfig();
        // The cache folder is set only when external storage is available. It is set through
        // static calls on TXPlayerGlobalSetting rather than on this player's config.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (null != externalFilesDir) {
            TXPlayerGlobalSetting.setCacheFolderPath(externalFilesDir.getPath() + "/txcache");
            TXPlayerGlobalSetting.setMaxCacheSize(200);
        }
        vodConfig.setMediaType(playType);
        vodPlayer = new TXVodPlayer(context);
        vodPlayer.setConfig(vodConfig);
        vodPlayer.setRenderMode(1);
        vodPlayer.enableHardwareDecode(true);
        vodPlayer.setMute(muted);// 设置静音
        // vodPlayer 设置循环播放
        vodPlayer.setLoop(looping);
        // vodPlayer 设置自动播放
        vodPlayer.setAutoPlay(autoPlay);
    }

    private void startLivePlay(String url, int livePlayType) {
        if (livePlayer != null) {

            livePlayer.setPlayListener(new ITXLivePlayListener() {
                @Override
                public void onPlayEvent(int event, Bundle param) {
                    // Event 2005 is left out of the log, and every other event is logged with its
                    // EVT_MSG.
                    if (event != 2005) {
                        Log.d("UPSuperPlayer", "TXLivePlayer onPlayEvent event: " + event + ", " + param.getString("EVT_MSG"));
                    }

                    // 2004 and 2013 give state 1, 2103 and 2007 give 3, 2006 gives 4, and -2301
                    // gives 5. Any other event changes nothing.
                    switch (event) {
                        case 2004:
                        case 2013:
                            setState(1);
                            break;
                        case 2103:
                        case 2007:
                            setState(3);
                            break;
                        case 2006:
                            // stop() runs before the state change, so a listener that starts new
                            // playback in onStateChanged is not torn down afterwards.
                            stop();
                            setState(4);
                            break;
                        case -2301:
                            stop();
                            setState(5);
                            break;
                    }
                }

                @Override
                public void onNetStatus(Bundle status) {
                }
            });

            // The start result is only logged and does not affect the state.
            int ret = livePlayer.startLivePlay(url, livePlayType);
            Log.e("UPSuperPlayer", "playLiveURL videoURL:" + url + ", result:" + ret);
        }
    }

    //播放时移直播
    private void playTimeShift(String timeShiftingUrl) {
        String bizid = timeShiftingUrl.substring(timeShiftingUrl.indexOf("//") + 2, timeShiftingUrl.indexOf("."));
        String streamid = timeShiftingUrl.substring(timeShiftingUrl.lastIndexOf("/") + 1, timeShiftingUrl.lastIndexOf("."));

        Log.i("UPSuperPlayer", "bizid:" + bizid + ", streamid:" + streamid);

        // 时移直播
        startLivePlay(timeShiftingUrl, 1);

        try {
            Integer.parseInt(bizid);
        } catch (NumberFormatException e) {
            Log.e("UPSuperPlayer", "playTimeShiftLiveURL: bizidNum 错误 = %s " + bizid);
        }
    }

    private void playVodFileId(int appId, String fileId, String psign, int startTime) {
        if (vodPlayer != null) {
            // Auto-play is forced on here, whatever the autoPlay field holds.
            vodPlayer.setStartTime(startTime);
            vodPlayer.setAutoPlay(true);
            vodPlayer.setVodListener(new ITXVodPlayListener() {
                @Override
                public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                    if (event != 2005) {
                        Log.d("UPSuperPlayer", "TXVodPlayer onPlayEvent event: " + event + ", " + param.getString("EVT_MSG"));
                    }

                    switch (event) {
                        case 2004:
                        case 2013:
                            setState(1);
                            break;
                        // Passes the three millisecond values from the event bundle in the order
                        // duration, playable, progress.
                        case 2005:
                            if (progressListener != null) {
                                progressListener.onProgress(param.getInt("EVT_PLAY_DURATION_MS"),
                                    param.getInt("EVT_PLAYABLE_DURATION_MS"),
                                    param.getInt("EVT_PLAY_PROGRESS_MS"));
                            }
                            break;
                        // Unlike the live listener, event 2006 leaves the VOD player in place and
                        // only sets the state.
                        case 2006:
                            setState(4);
                            break;
                        case 2007:
                            setState(3);
                            break;
                    }

                    // 如果是播放失败，直接停止播放
                    if (event < 0) {
                        player.stopPlay(true);
                        setState(5);
                    }
                }

                @Override
                public void onNetStatus(TXVodPlayer player, Bundle status) {
                }
            });
            // Plays by appId, fileId and psign instead of a URL, with the same listener rules as
            // playVodUrl.
            TXPlayInfoParams txPlayInfoParams=new TXPlayInfoParams(appId,fileId,psign);
            vodPlayer.startVodPlay(txPlayInfoParams);
            Log.d("UPSuperPlayer", "playVodURL fileId:" + fileId);
        }
    }

    private void playVodUrl(String url, int startTime) {
        if (vodPlayer != null) {
            vodPlayer.setStartTime(startTime);
            vodPlayer.setAutoPlay(true);
            vodPlayer.setVodListener(new ITXVodPlayListener() {
                @Override
                public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                    if (event != 2005) {
                        Log.d("UPSuperPlayer", "TXVodPlayer onPlayEvent event: " + event + ", " + param.getString("EVT_MSG"));
                    }

                    switch (event) {
                        case 2004:
                        case 2013:
                            setState(1);
                            break;
                        case 2005:
                            if (progressListener != null) {
                                progressListener.onProgress(param.getInt("EVT_PLAY_DURATION_MS"),
                                    param.getInt("EVT_PLAYABLE_DURATION_MS"),
                                    param.getInt("EVT_PLAY_PROGRESS_MS"));
                            }
                            break;
                        case 2006:
                            setState(4);
                            break;
                        case 2007:
                            setState(3);
                            break;
                    }

                    // 如果是播放失败，直接停止播放
                    if (event < 0) {
                        player.stopPlay(true);
                        setState(5);
                    }
                }

                @Override
                public void onNetStatus(TXVodPlayer player, Bundle status) {
                }
            });

            // The start result is only logged, and the state changes only through later events.
            int ret = vodPlayer.startVodPlay(url);
            Log.e("UPSuperPlayer", "playVodURL videoURL:" + url + ", result:" + ret);
        }
    }

    private void setState(int state) {
        // A repeated value is ignored, so listeners hear each change only once.
        if (this.state != state) {
            this.state = state;
            if (stateListener != null) {
                stateListener.onStateChanged(state);
            }
        }
    }

    public interface StateListener {
        void onStateChanged(int state);
    }

    public interface PauseListener {
        void onPauseChanged(boolean pause);
    }

    /**
     * The three values come from the EVT_PLAY_DURATION_MS, EVT_PLAYABLE_DURATION_MS and
     * EVT_PLAY_PROGRESS_MS bundle keys, in that order.
     */
    public interface ProgressListener {
        void onProgress(int duration, int playable, int progress);
    }
}
