/*
 * Gathers the view ids of the live and vod player screens from the generated R.id, so player code
 * names them in one place; each screen has its own play button, exchange button and stats text.
 */
package player;

import com.velrodor.teach.R;

/**
 * View ids of the video player screens.
 */
public final class ViewRes {
    /**
     * Each field holds the R.id value named on its right.
     */
    public static final int backButton = R.id.back_button;
    public static final int toolbar = R.id.toolbar;
    public static final int liveView = R.id.live_view;
    public static final int vodView = R.id.vod_view;
    public static final int videoView = R.id.video_view;
    public static final int livePlayButton = R.id.live_play_button;
    public static final int liveExchangeButton = R.id.live_exchange_button;
    public static final int liveStatsText = R.id.live_stats_text;
    public static final int vodBottomPanel = R.id.vod_bottom_panel;
    public static final int vodCurrentTime = R.id.vod_current_time;
    public static final int vodSeekBar = R.id.vod_seek_bar;
    public static final int vodDuration = R.id.vod_duration;
    public static final int vodPlayButton = R.id.vod_play_button;
    public static final int vodExchangeButton = R.id.vod_exchange_button;
    public static final int vodStatsText = R.id.vod_stats_text;
}
