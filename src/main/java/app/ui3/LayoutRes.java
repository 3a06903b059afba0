package app.ui3;

/**
 * Resource ids of the app.ui3 package.
 */
public final class LayoutRes {
    public static final int customDialog = R.layout.custom_dialog;
    public static final int childPageFragment = R.layout.child_page_fragment;
    public static final int messageDialog = R.layout.message_dialog;
}
