package newsres;

/**
 * The dimension the news banner view reads under this name: the banner's height.
 */
public final class ResourceIds {
    public static final int layoutId = R.dimen.up_news_banner_height;
}
