/*
 * Pull-to-refresh container whose refreshable view is a UPNestedScrollLayout built from the
 * wrapper's own attributes.
 */
package com.velrodor.base.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import com.velrodor.base.ui.widget.UPNestedScrollLayout;

/**
 * Pull-to-refresh around a UPNestedScrollLayout; the children of the layout tag go into it.
 */
public class UPPullToRefreshNestedScrollLayout extends UPPullToRefreshBase<UPNestedScrollLayout> {

    public UPPullToRefreshNestedScrollLayout(Context context) {
        super(context);
    }

    public UPPullToRefreshNestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected UPNestedScrollLayout createRefreshableView(Context context, AttributeSet attrs) {
        UPNestedScrollLayout view = new UPNestedScrollLayout(context, attrs);
        // An id read from the shared attributes would repeat the wrapper's id inside it, and NO_ID
        // removes that id.
        view.setId(NO_ID);
        return view;
    }
}
