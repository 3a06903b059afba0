/*
 * Shows the current market mood filter as text with an arrow, and opens a full-screen popup
 * listing two toggleable choices, the first for type 1 and the second for type 2. The real
 * selection state is the pair of selected flags in the adapter's two items, and the int type is
 * derived from them: both flags equal gives 0, only the first gives 1, only the second gives 2.
 * The type is kept in sync with the shared ConfigCache.tabIndexLive value, which is observed while
 * the view is attached and written back when the user taps an item. The arrow points up while the
 * popup is open and down after it is dismissed.
 */
package com.velrodor.market.qinniu.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.velrodor.base.ui.widget.UPStateTextView;
import com.velrodor.common.widget.UPAdapterListView;

import app.compat.ResourceUtils;
import app.fields.QuoteFormatter;
import app.res.ConfigCache;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import res.StyleRes;
import ui.popup.SafePopupWindow;
import com.velrodor.base.utils.ScreenUtils;

public class MarketMoodSelectView extends UPStateTextView implements View.OnClickListener {

    /**
     * Starts at -1, outside 0..2, so the constructor's first setType call passes the equality
     * check and fills the adapter and the text.
     */
    private int type = -1;
    private MoodTypeListener listener;
    private MoodPopupWindow popup;

    private Drawable arrowUp;
    private Drawable arrowDown;

    public MarketMoodSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketMoodSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);

        // The adapter must exist before the popup is built, because the popup's list is bound to
        // it and setType below writes into it.
        adapter = new MoodAdapter();

        popup = new MoodPopupWindow(context, adapter);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
            }
        });

        arrowUp = ResourceUtils.getDrawable(context, DrawableIds.drawableArrowUp);
        arrowDown = ResourceUtils.getDrawable(context, DrawableIds.drawableArrowDown);
        // Seeds the view from the shared value; the arrows are loaded first, so they are ready
        // before any click can happen.
        setType(ConfigCache.tabIndexLive.getValue());
    }

    /**
     * Also fires for this view's own writes from MoodViewHolder.onClick; setType ignores those
     * because type already holds the same value.
     */
    private Observer<Integer> typeObserver = new Observer<Integer>() {

        @Override
        public void onChanged(Integer integer) {
            setType(integer);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // observeForever has no lifecycle owner, so it is paired with removeObserver in
        // onDetachedFromWindow to stop updates reaching a detached view.
        ConfigCache.tabIndexLive.observeForever(typeObserver);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            // The margins are set before showAtLocation so this show lays the content out under
            // the anchor; gravity and offsets are 0 because the popup fills the screen.
            popup.updatePosition(context, this);
            popup.showAtLocation(this, 0, 0, 0);
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ConfigCache.tabIndexLive.removeObserver(typeObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Equal values return early, so repeated posts of the same type do not rebind the list.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            adapter.setMoodType(type);
            updateText();
        }
    }

    public void setTypeChangeListener(MoodTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Values other than 0, 1 or 2 leave the current text unchanged.
     */
    private void updateText() {
        if (type == 0) {
            setText(StringRes.stringMoodAll);
        } else if (type == 1) {
            setText(StringRes.stringMoodBull);
        } else if (type == 2) {
            setText(StringRes.stringMoodBear);
        }
    }

    private class MoodPopupWindow extends SafePopupWindow implements View.OnClickListener {

        /**
         * Reused buffer filled by getLocationOnScreen with the anchor's x and y.
         */
        private int[] location = new int[2];

        private View checkMark;

        MoodPopupWindow(Context context, MoodAdapter adapter) {
            View contentView = LayoutInflater.from(context).inflate(LayoutRes.layoutMoodPopup, null);
            checkMark = contentView.findViewById(IdRes.idPopupArrow);

            UPAdapterListView list = contentView.findViewById(IdRes.idMoodList);
            list.setAdapter(adapter);

            // The popup covers the whole screen with a transparent background, so a tap outside
            // the list reaches the content view and dismisses the popup.
            contentView.setOnClickListener(this);

            setContentView(contentView);

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setOutsideTouchable(true);
            setAnimationStyle(StyleRes.stylePopupAnimation);
        }

        // Places the popup content right below the anchor, aligned to its right edge.
        void updatePosition(Context context, View anchorView) {
            // No status bar height is removed when QuoteFormatter.isStockLandPage reports true.
            int statusBarHeight = QuoteFormatter.isStockLandPage(MarketMoodSelectView.this.getContext()) ? 0 : ScreenUtils.getStatusBarHeight(context);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            Resources resources = context.getResources();
            int mixXOffset = resources.getDimensionPixelSize(DimenRes.dimenPopupRightOffset);
            int mixYOffset = resources.getDimensionPixelSize(DimenRes.dimenPopupTopOffset);
            anchorView.getLocationOnScreen(location);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) checkMark.getLayoutParams();
            // Example: anchor at screen y 200, height 40, status bar 60, top offset 8 gives
            // topMargin 188; screen width 1080, anchor x 900, width 150, right offset 10 gives
            // rightMargin 40.
            params.topMargin = location[1] + anchorView.getHeight() - statusBarHeight + mixYOffset;
            params.rightMargin = screenWidth - location[0] - anchorView.getWidth() + mixXOffset;
        }

        @Override
        public void onClick(View v) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    private class MoodAdapter extends UPAdapterListView.ListAdapter {

        /**
         * Both items start selected, which getMoodType reads as type 0.
         */
        private MoodItem[] items = {new MoodItem(1, true), new MoodItem(2, true)};

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MoodViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.layoutMoodItem, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((MoodViewHolder) holder).bind(items[position]);
        }

        // Both items with the same state mean "all"; otherwise the selected one wins.
        int getMoodType() {
            // Example: true/true or false/false gives 0, true/false gives 1, false/true gives 2,
            // so clearing both choices also means all.
            if (items[0].selected == items[1].selected) {
                return 0;
            } else if (items[0].selected) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Any other value keeps the flags as they are, but the list is still refreshed.
         */
        void setMoodType(int type) {
            if (type == 0) {
                items[0].selected = true;
                items[1].selected = true;
            } else if (type == 1) {
                items[0].selected = true;
                items[1].selected = false;
            } else if (type == 2) {
                items[0].selected = false;
                items[1].selected = true;
            }
            notifyChanged();
        }
    }

    private class MoodViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private TextView textView;
        private MoodItem item;

        MoodViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            textView = (TextView) itemView;
        }

        public void bind(MoodItem item) {
            this.item = item;
            if (item.type == 1) {
                textView.setText(StringRes.stringMoodBull);
            } else if (item.type == 2) {
                textView.setText(StringRes.stringMoodBear);
            } else {
                textView.setText("--");
            }
            // The selected state drives the item's look, so the list shows which flags are set.
            textView.setSelected(item.selected);
        }

        @Override
        public void onClick(View v) {
            // item is null only before the first bind.
            if (item != null) {
                // Example: from type 0 (both set), tapping the first item clears it and leaves
                // false/true, so type becomes 2; tapping the second item next clears it too and
                // gives 0.
                item.selected = !item.selected;
                adapter.notifyChanged();
                type = adapter.getMoodType();
                if (listener != null) {
                    listener.onTypeChanged(type);
                }
                updateText();
                // Written last, after the text is updated; the observer then sees an equal type
                // and does nothing.
                ConfigCache.tabIndexLive.setValue(type);
            }
        }
    }

    private static class MoodItem {
        int type;
        boolean selected;

        MoodItem(int type, boolean selected) {
            this.type = type;
            this.selected = selected;
        }
    }

    public interface MoodTypeListener {

        void onTypeChanged(int type);
    }

    private MoodAdapter adapter;
}
