package res;

/**
 * String ids of the common widgets.
 */
public final class StringIds {
    public static final int MORE_SCROLL_PULL = R.string.more_scroll_pull;
    public static final int MORE_SCROLL_RELEASE = R.string.more_scroll_release;
}
