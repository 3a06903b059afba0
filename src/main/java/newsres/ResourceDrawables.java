package newsres;

/**
 * The drawables of the news banner under the names the banner view uses.
 */
public final class ResourceDrawables {
    public static final int banner_placeholder = R.drawable.up_news_banner_placeholder;
}
