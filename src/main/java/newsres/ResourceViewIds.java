package newsres;

/**
 * The views of the news banner under the names the banner view looks them up by.
 */
public final class ResourceViewIds {
    public static final int banner_pager = R.id.up_news_banner_pager;
    public static final int banner_indicator = R.id.up_news_banner_indicator;
    public static final int banner_title = R.id.up_news_banner_title;
}
