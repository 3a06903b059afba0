package app.callback2;

import com.velrodor.teach.R;

/**
 * Colours the message screens name by number: resIdThird is the status bar colour.
 */
public final class ResourceIds {
    public static final int resIdThird = R.color.statusBarColor;
    public static final int resIdFirst = R.color.feed_divider_color;
    public static final int resIdSecond = R.color.feed_divider_accent_color;
}
