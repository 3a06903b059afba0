package ui;

import com.velrodor.common.R;

/**
 * String ids of the ui widgets.
 */
public final class StringIds {
    public static final int collapsedSuffix = R.string.fold_collapsed_suffix;
    public static final int expandedSuffix = R.string.fold_expanded_suffix;
}
