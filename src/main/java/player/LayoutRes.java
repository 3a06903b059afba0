package player;

import com.velrodor.teach.R;

/**
 * Layout ids of the video player screens.
 */
public final class LayoutRes {
    public static final int activityVideoPlay = R.layout.up_video_play_activity;
    public static final int liveView = R.layout.up_player_live_view;
    public static final int vodView = R.layout.up_player_vod_view;
}
