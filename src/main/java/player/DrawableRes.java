package player;

import com.velrodor.teach.R;

/**
 * Drawable ids of the video player's controls.
 */
public final class DrawableRes {
    public static final int playIcon = R.drawable.up_player_play;
    public static final int pauseIcon = R.drawable.up_player_pause;
}
