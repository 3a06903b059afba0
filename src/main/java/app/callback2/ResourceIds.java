package app.callback2;

import com.velrodor.teach.R;

/**
 * Colours the message screens name by number: resIdThird is the status bar colour.
 */
public final class ResourceIds {
    public static final int resIdThird = R.color.statusBarColor;
}
