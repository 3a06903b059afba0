package com.velrodor.news;

/**
 * The resources of the news pages under the names the news files use (each member is the R id of
 * that name).
 */
public final class NewsResources {
    public static final class StringRes {
        public static final int up_common_network_error_toast = R.string.up_common_network_error_toast;
    }
}
