/*
 * Holds the ids of the base widgets' two loading drawables.
 */
package resources;

import com.velrodor.common.R;

/**
 * Drawables of the base widgets.
 */
public final class Drawables {
    public static final int loading_default = R.drawable.loading_default;
    public static final int loading_alternate = R.drawable.loading_alternate;
}
