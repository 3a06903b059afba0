package app;

/**
 * String ids that app.common.AppUtils formats its relative times with.
 */
public final class StringIds {
    public static final int minutesAgo = app.res.R.string.minutesAgo;
    public static final int yesterdayAt = app.res.R.string.yesterdayAt;
}
