package res;

/**
 * Layout ids of the common widgets.
 */
public final class LayoutIds {
    public static final int emptyView = R.layout.advisor_empty_view;
}
