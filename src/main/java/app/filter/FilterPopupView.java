/*
 * Shows a full-screen, transparent popup whose two checkbox rows edit an int bitmask: row 1
 * toggles bit 0x01 and row 2 toggles bit 0x02. showPopup builds the view and the window, passes in
 * the anchor and the starting mask, then shows them. Tapping the dismiss area closes the popup,
 * and the dismiss listener reports the mask only if it differs from the starting value. Once the
 * view is attached, a one-shot global layout listener uses the list's laid-out width to move the
 * list just below the anchor with right edges aligned.
 */
package app.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.velrodor.sdk.advisor.widget.AdvisorAdapterListView;

import java.util.ArrayList;
import java.util.List;

import advisor.im.AltResourceIds;
import advisor.im.LayoutRes;
import advisor.im.ResourceIds;
import flag.FlagUtils;
import ui.popup.SafePopupWindow;
import com.velrodor.base.utils.ScreenUtils;

public class FilterPopupView extends FrameLayout {

    private AdvisorAdapterListView listView;
    private View anchorView;

    /**
     * The mask as passed to setConfigData; comparing it with configData decides whether dismissal
     * reports a result.
     */
    private int initialConfig;
    /**
     * The live mask, changed one bit at a time as rows are checked or unchecked.
     */
    private int configData;

    private ActionListener actionListener;
    private FilterAdapter adapter;

    /**
     * True between attach and detach; the layout listener positions the list only while this
     * holds.
     */
    private boolean attached = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

    public FilterPopupView(Context context) {
        this(context, null);
    }

    public FilterPopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterPopupView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.filterPopup, this);

        // The dismiss area only forwards the click; it is showPopup's ActionListener that closes
        // the popup.
        findViewById(ResourceIds.filterDismissArea).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(v);
                }
            }
        });

        listView = (AdvisorAdapterListView) findViewById(ResourceIds.filterList);
        adapter = new FilterAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * The null check keeps at most one listener registered, so repeated attaches don't stack
     * listeners.
     */
    private void addLayoutListener() {
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // updatePosition needs the list's laid-out width, so it runs after layout
                    // instead of at show time, once: its setLayoutParams call requests another layout.
                    if (attached && anchorView != null) {
                        updatePosition(anchorView);
                        removeLayoutListener();
                    }
                }
            };
            listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void removeLayoutListener() {
        if (layoutListener != null) {
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    /**
     * The anchor and the config are set before showAtLocation, so the layout pass after attach
     * finds the anchor to position against.
     */
    public static void showPopup(Context context, View anchorView, int config, FilterResultListener listener) {
        final SafePopupWindow popup = new SafePopupWindow();
        final FilterPopupView filterView = new FilterPopupView(context);
        filterView.setActionListener(new ActionListener() {
            @Override
            public void onAction(View v) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only a net change is reported: checking and then unchecking the same row
                // restores initialConfig, so no callback fires.
                if (filterView.hasConfigChanged()) {
                    if (listener != null) {
                        listener.onResult(filterView.getConfigData());
                    }
                }
            }
        });
        popup.setContentView(filterView);
        // The window fills the screen at offset 0,0, so the list is placed by its own margins in
        // updatePosition, not by the popup's location.
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(AltResourceIds.popupAnimation);
        filterView.setAnchorView(anchorView);
        filterView.setConfigData(config);
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Aligns the list's right edge with the anchor's right edge and puts its top at the anchor's
     * bottom minus the status bar height. E.g. an anchor at x 900 with width 100 and a list 300
     * wide give leftMargin 700; an anchor at y 200 with height 80 and a 60 status bar give
     * topMargin 220. The list must already be laid out and must have RelativeLayout params, or the
     * cast fails.
     */
    private void updatePosition(View anchor) {
        Context context = anchor.getContext();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        if (layoutParams != null) {
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int screenHeight = ScreenUtils.getScreenHeight(context);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
            int anchorWidth = anchor.getMeasuredWidth();
            int anchorHeight = anchor.getMeasuredHeight();
            int[] anchorPos = new int[2];
            anchor.getLocationOnScreen(anchorPos);
            int paddingRight = listView.getWidth();
            int paddingBottom = listView.getHeight();
            layoutParams.leftMargin = (anchorPos[0] + anchorWidth) - paddingRight;
            layoutParams.topMargin = (anchorHeight + anchorPos[1]) - statusBarHeight;
            layoutParams.rightMargin = 0;
            // ALIGN_PARENT_LEFT makes leftMargin count from the parent's left edge, and the zeroed
            // rightMargin leaves leftMargin alone to set the horizontal place.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            listView.setLayoutParams(layoutParams);
        }
    }


    public int getConfigData() {
        return this.configData;
    }

    public boolean hasConfigChanged() {
        return this.initialConfig != this.configData;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        addLayoutListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag and the listener keeps a detached view from being repositioned.
        attached = false;
        removeLayoutListener();
        super.onDetachedFromWindow();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Setting both fields restarts change tracking, so edits made before this call are never
     * reported.
     */
    public void setConfigData(int configData) {
        this.configData = configData;
        this.initialConfig = configData;
        if (adapter != null) {
            adapter.notifyChanged();
        }
    }

    public interface FilterResultListener {
        void onResult(int configData);
    }

    public interface ActionListener {
        void onAction(View v);
    }

    /**
     * Holds the fixed row values 1 and 2, each standing for one bit of configData; bind and
     * onCheckedChanged switch on these values.
     */
    private class FilterAdapter extends AdvisorAdapterListView.ListAdapter {

        private List<Integer> items = new ArrayList<>();

        public FilterAdapter() {
            items.add(1);
            items.add(2);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AdvisorAdapterListView.ViewHolder createView(ViewGroup parent, int viewType) {
            return new FilterItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.filterItem, parent, false));
        }

        @Override
        public void bindView(AdvisorAdapterListView.ViewHolder holder, int position) {
            ((FilterItemHolder) holder).bind(items.get(position));
        }
    }

    private class FilterItemHolder extends AdvisorAdapterListView.ViewHolder implements OnClickListener, CompoundButton.OnCheckedChangeListener {

        private AppCompatCheckBox checkBox;
        private TextView titleView;
        private Integer value;

        public FilterItemHolder(View itemView) {
            super(itemView);
            this.checkBox = (AppCompatCheckBox) itemView.findViewById(ResourceIds.filterCheckBox);
            this.titleView = (TextView) itemView.findViewById(ResourceIds.filterTitle);
            itemView.setOnClickListener(this);
            checkBox.setOnCheckedChangeListener(this);
        }

        /**
         * value is stored before setChecked because setChecked can fire onCheckedChanged, which
         * reads value to choose which bit to write.
         */
        public void bind(Integer value) {
            this.value = value;
            if (value == 1) {
                titleView.setText("过滤助教");
                checkBox.setChecked(FlagUtils.hasBitOne(configData));
            } else if (value == 2) {
                titleView.setText("过滤引用");
                checkBox.setChecked(FlagUtils.hasBitTwo(configData));
            } else {
                titleView.setText("--");
                checkBox.setChecked(false);
            }
        }

        /**
         * Changes only this row's bit: starting from 0, checking row 2 gives 2, then checking row
         * 1 gives 3, then unchecking row 2 gives 1. Other values change nothing.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (this.value == 1) {
                if (isChecked) {
                    configData |= 0x01;
                } else {
                    configData &= ~0x01;
                }
            } else if (this.value == 2) {
                if (isChecked) {
                    configData |= 0x01 << 1;
                } else {
                    configData &= ~(0x01 << 1);
                }
            }
        }

        /**
         * A tap anywhere on the row flips the checkbox, and the change reaches configData through
         * onCheckedChanged, so every update takes one path.
         */
        @Override
        public void onClick(View v) {
            if (v == itemView) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        }
    }

}
