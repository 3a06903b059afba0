package com.velrodor.base.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.refresh.RefreshLayout;

/**
 * Pull-to-refresh container: a header, the refreshable view (with an optional empty view over it)
 * and a footer, stacked vertically. Pulling down at the top of the content (PULL_FROM_START) or up
 * at its bottom (PULL_FROM_END) past the header height and letting go starts a refresh; the page
 * ends it with onRefreshComplete.
 */
public abstract class UPPullToRefreshBase<T extends View> extends LinearLayout implements RefreshLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener {
        void onPullDownToRefresh(UPPullToRefreshBase refreshView);

        void onPullUpToRefresh(UPPullToRefreshBase refreshView);
    }

    public interface OnRefreshListener2 extends OnRefreshListener {
    }

    /**
     * Listens to pull-ups only.
     */
    public interface OnPullRefreshListener {
        void onPullUpToRefresh(UPPullToRefreshBase refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final FrameLayout contentWrapper;
    private final TextView headerView;
    private final TextView footerView;
    private final int loadingSize;
    private final int touchSlop;
    private View emptyView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private boolean pullFromStart;
    private float downY;

    public UPPullToRefreshBase(Context context) {
        this(context, null);
    }

    public UPPullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingSize = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = createLoadingView(context);
        footerView = createLoadingView(context);
        refreshableView = createRefreshableView(context, attrs);
        contentWrapper = new FrameLayout(context);
        contentWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(headerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingSize));
        super.addView(contentWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingSize));
        setHeaderOffset(0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the content shows its first line, so a pull down may start.
     */
    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    /**
     * Whether the content shows its last line, so a pull up may start.
     */
    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    private TextView createLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(INVISIBLE);
        return view;
    }

    /**
     * Children declared in a layout go into the refreshable view, as far as it is a ViewGroup.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    /** Turns the pull down (refresh) on or off, keeping the pull up as it is. */
    public void setRefreshEnabled(boolean enabled) {
        setPulls(enabled, mode.permitsPullFromEnd());
    }

    /** Turns the pull up (load more) on or off, keeping the pull down as it is. */
    public void setLoadMoreEnabled(boolean enabled) {
        setPulls(mode.permitsPullFromStart(), enabled);
    }

    private void setPulls(boolean start, boolean end) {
        setMode(start ? (end ? Mode.BOTH : Mode.PULL_FROM_START) : (end ? Mode.PULL_FROM_END : Mode.DISABLED));
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public final void setOnRefreshListener(final OnPullRefreshListener listener) {
        this.listener = listener == null ? null : new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
            }

            @Override
            public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
                listener.onPullUpToRefresh(refreshView);
            }
        };
    }

    /** A refresh-layout listener hears only the pull down. */
    public final void setOnRefreshListener(final listener.OnRefreshListener listener) {
        this.listener = listener == null ? null : new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
                listener.onRefresh(refreshView);
            }

            @Override
            public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
            }
        };
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enable) {
        setLoadMoreEnabled(enable);
        return this;
    }

    /** The pull keeps its fixed friction. */
    @Override
    public RefreshLayout setDragRate(int rate) {
        return this;
    }

    @Override
    public RefreshLayout setFooterDragRate(int rate) {
        return this;
    }

    @Override
    public boolean isLoading() {
        return refreshing && !pullFromStart;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the header as refreshing and calls the pull-down listener, as a pull would.
     */
    public final void setRefreshing() {
        if (!refreshing && mode.permitsPullFromStart()) {
            startRefresh(true);
        }
    }

    /**
     * Hides the header or footer after the page has loaded.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(INVISIBLE);
        footerView.setVisibility(INVISIBLE);
        setHeaderOffset(0);
    }

    /**
     * The empty view is laid over the refreshable view; the subclass shows it while there is
     * nothing to show.
     */
    public void setEmptyView(View view) {
        if (emptyView != null) {
            contentWrapper.removeView(emptyView);
        }
        emptyView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentWrapper.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            updateEmptyView();
        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Called by subclasses when the content changes.
     */
    protected void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(isContentEmpty() ? VISIBLE : GONE);
        }
    }

    protected boolean isContentEmpty() {
        return false;
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        pullFromStart = fromStart;
        TextView loading = fromStart ? headerView : footerView;
        loading.setText("\u6b63\u5728\u5237\u65b0\u2026");
        loading.setVisibility(VISIBLE);
        setHeaderOffset(fromStart ? loadingSize : -loadingSize);
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * The header sits above the top edge; a positive offset pulls it into sight, a negative one
     * shows the footer.
     */
    private void setHeaderOffset(int offset) {
        scrollTo(0, loadingSize - offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // Unbounded (under a scrolling parent), the content keeps its own height.
        contentWrapper.getLayoutParams().height = unbounded ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        ((LayoutParams) contentWrapper.getLayoutParams()).weight = 0;
        if (!unbounded) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + 2 * loadingSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), contentWrapper.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    dragging = true;
                    pullFromStart = true;
                } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    dragging = true;
                    pullFromStart = false;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return event.getActionMasked() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED && !refreshing;
        }
        int offset = (int) ((event.getY() - downY) / FRICTION);
        offset = pullFromStart ? Math.max(0, offset) : Math.min(0, offset);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                TextView loading = pullFromStart ? headerView : footerView;
                loading.setVisibility(VISIBLE);
                loading.setText(Math.abs(offset) >= loadingSize ? "\u91ca\u653e\u7acb\u5373\u5237\u65b0" : "\u4e0b\u62c9\u5237\u65b0");
                setHeaderOffset(Math.max(-loadingSize, Math.min(loadingSize, offset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= loadingSize) {
                    startRefresh(pullFromStart);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
