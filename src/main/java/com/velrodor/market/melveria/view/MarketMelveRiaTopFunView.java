/*
 * Builds the top control strip of the market page: a trade-date selector with previous/next
 * buttons and a date picker, a grid of four function items, a filter popup, and an embedded choose
 * view whose selection parameters it passes on. Dates are yyyyMMdd ints. defaultDate comes from
 * setDefaultDate and from the PollMonitor callback, date holds whatever updateDateText last
 * showed, and dateChosen decides which of the two getDate returns. Once the user picks a date,
 * polled values are ignored. Every change is reported through TopFunListener and silently skipped
 * while no listener is set. Check state lives in the FunItem objects, and the click and update
 * paths leave at most one item checked.
 */
package com.velrodor.market.melveria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.common.AppPackages;
import app.common.AppUtils;
import app.fields.FieldRegistry;
import app.market.data.MarketApi;
import app.poll.PollMonitor;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.tradedate.TradeDateManager;
import app.ui3.SchemeUrlHandler;

import ai.direction.dialog.FloatTipPopup;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.DatePickerHelper;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.market.melveria.data.MarketMelveRiaModeDataAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.compat.ResourceUtils;

import com.velrodor.base.utils.ScreenUtils;

/**
 * 市场页，顶部功能控件
 */
public class MarketMelveRiaTopFunView extends FrameLayout implements View.OnClickListener {
    /**
     * May be null; every callback site checks it first.
     */
    public TopFunListener listener;
    public MarketMelveRiaNiuNiuChooseView.SelectionListener chooseListener;

    private ImageView prevDayButton;
    private TextView dateText;
    private ImageView nextDayButton;
    private View multiView;
    private ImageView filterButton;
    private FloatTipPopup popup;
    private MarketMelveRiaNiuNiuChooseView chooseView;
    private FunAdapter adapter;
    /**
     * Filled once in initViews in a fixed order. A grid position equals the index here, which
     * FunViewHolder.onClick relies on.
     */
    private List<FunItem> items = new ArrayList<>();
    private UPAdapterGridView gridView;
    /**
     * Created by initPicker from the constructor; its value callback feeds defaultDate.
     */
    private PollMonitor dayWheel;
    /**
     * Last date written by updateDateText, including default dates; 0 means none yet.
     */
    private int date = 0;
    private int defaultDate = 0;
    /**
     * Set to true by the picker and the previous/next buttons, and nothing in this class sets it
     * back. From then on, getDate uses date and polled values are dropped.
     */
    private boolean dateChosen = false;
    /**
     * Reused buffer for getLocationOnScreen, so showing the popup allocates no array.
     */
    private int[] location = new int[2];

    public MarketMelveRiaTopFunView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketMelveRiaTopFunView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come first so the findViewById calls in initViews find the children.
        LayoutInflater.from(context).inflate(LayoutRes.topFunView, this);
        initViews();
        initPicker();
    }

    private void initViews() {
        Context context = getContext();
        prevDayButton = (ImageView) findViewById(IdRes.prevDayButton);
        prevDayButton.setOnClickListener(this);
        dateText = (TextView) findViewById(IdRes.dateText);
        dateText.setOnClickListener(this);
        nextDayButton = (ImageView) findViewById(IdRes.nextDayButton);
        nextDayButton.setOnClickListener(this);
        multiView = findViewById(IdRes.multiView);
        multiView.setOnClickListener(this);
        filterButton = (ImageView) findViewById(IdRes.filterButton);
        filterButton.setOnClickListener(this);
        findViewById(IdRes.closeButton).setOnClickListener(this);
        chooseView = (MarketMelveRiaNiuNiuChooseView) findViewById(IdRes.chooseView);
        gridView = (UPAdapterGridView) findViewById(IdRes.gridView);
        // The stored sort field is read once here; the item whose type equals it starts checked.
        // All four items start with status 2.
        int dataSort = FieldRegistry.getSortField(context, 47, 4);
        items.add(new FunItem(context.getString(StringRes.tealFunTitle), 125, 2, dataSort == 125));
        items.add(new FunItem(context.getString(StringRes.redFunTitle), 124, 2, dataSort == 124));
        items.add(new FunItem(context.getString(StringRes.orangeFunTitle), 123, 2, dataSort == 123));
        items.add(new FunItem(context.getString(StringRes.purpleFunTitle), 129, 2, dataSort == 129));
        adapter = new FunAdapter();
        gridView.setAdapter(adapter);
    }

    private void showDatePicker(Context context) {
        // The picker opens on the current date, else on the default, else on the present time.
        long time = System.currentTimeMillis();
        if (date != 0) {
            time = AppUtils.yyyyMMddToMillis(date);
        } else if (defaultDate != 0) {
            time = AppUtils.yyyyMMddToMillis(defaultDate);
        }
        DatePickerHelper helper = new DatePickerHelper(context, time);
        helper.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, Calendar date) {
                dateChosen = true;
                // The picked day goes through MarketApi.getTradeDayOrSelf, so the text and
                // listener change only when the resulting trade day differs from the stored date.
                // The poll is paused either way.
                int changeDate = MarketApi.getTradeDayOrSelf(AppUtils.timeMillisToDateKey(date.getTimeInMillis()), 0);
                if (MarketMelveRiaTopFunView.this.date != changeDate) {
                    MarketMelveRiaTopFunView.this.date = changeDate;
                    updateDateText(changeDate);
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                }
                if (dayWheel != null) {
                    dayWheel.setPaused(true);
                }
            }
        });
        // Days after the present cannot be picked.
        helper.setMaxDate(System.currentTimeMillis());
        helper.show();
    }

    private void showPopup() {
        if (popup == null) {
            popup = new FloatTipPopup(getContext());
        }
        if (!popup.isShowing()) {
            int statusbarHeight = ScreenUtils.getStatusBarHeight(getContext());
            filterButton.getLocationOnScreen(location);
            int x = location[0];
            // The vertical position excludes the status bar height, putting it in window
            // coordinates below the status bar.
            int y = location[1] - statusbarHeight;
            popup.showAt(x, y, filterButton);
            popup.showAtLocation(filterButton, 0, 0, 0);
        }
    }

    // a date picked by the user wins over the default date
    public int getDate() {
        return dateChosen ? date : defaultDate;
    }

    /**
     * NN Direction,方向参数
     */
    public List<String> getNNDirData() {
        return chooseView.getNNDirData();
    }

    /**
     * NN Env,关联参数
     */
    public int[] getNNEnvData() {
        return chooseView.getNNEnvData();
    }

    /**
     * NN Mode,模型参数
     */
    public int[] getNNModeData() {
        return chooseView.getNNModeData();
    }

    public static class FunItem {
        public int status;
        public String title;
        public int type;
        public boolean checked;

        public FunItem(String title, int type, int status, boolean checked) {
            this.title = title;
            this.type = type;
            this.status = status;
            this.checked = checked;
        }

    }

    // status flips between 1 and 2
    public void toggleItem(FunItem item) {
        // Any status other than 2, including 0, becomes 2.
        if (item.status == 2) {
            item.status = 1;
        } else {
            item.status = 2;
        }
    }

    /**
     * Clears only the checked flags; each item's status stays as it was.
     */
    public void resetItems() {
        for (FunItem item : items) {
            item.checked = false;
        }
        adapter.notifyChanged();
    }

    public void dismissPopup() {
        if (popup != null) {
            // Dropping the reference makes the next showPopup build a fresh popup.
            popup.dismiss();
            popup = null;
        }
    }

    public void initPicker() {
        dayWheel = new PollMonitor(getContext(), new PollMonitor.ValueListener() {
            @Override
            public void onValueChanged(int newDate) {
                // A polled date is taken only while the user has not chosen one and it differs
                // from the current default, so a repeated value does nothing.
                if (!dateChosen
                        && defaultDate != newDate) {
                    defaultDate = newDate;
                    updateDateText(defaultDate);
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                }
            }
        });
    }

    public void refreshChooseView() {
        chooseView.resetSelections();
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        if (view.getId() == IdRes.dateText) {
            showDatePicker(context);
        } else if (view.getId() == IdRes.prevDayButton) {
            // Steps from getDate(), so from the picked date or else the default. updateDateText
            // stores the new date before dateChosen turns true, so the next getDate returns it.
            int newDate = MarketApi.getPrevTradeDay(getDate(), 0);
            updateDateText(newDate);
            dateChosen = true;
            if (listener != null) {
                listener.onDataChanged();
            }
        } else if (view.getId() == IdRes.nextDayButton) {
            int newDate = MarketApi.getNextTradeDay(getDate(), 0);
            updateDateText(newDate);
            dateChosen = true;
            if (listener != null) {
                listener.onDataChanged();
            }
        } else if (view.getId() == IdRes.multiView) {
            if (listener != null) {
                listener.onOpenPage(context);
            }
        } else if (view.getId() == IdRes.filterButton) {
            // 功能面板弹窗
            showPopup();
        } else if (view.getId() == IdRes.closeButton) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    /**
     * Both listeners are set together, and the selection listener goes straight to the embedded
     * choose view.
     */
    public void setListener(TopFunListener listener, MarketMelveRiaNiuNiuChooseView.SelectionListener chooseListener) {
        this.listener = listener;
        this.chooseListener = chooseListener;
        if (chooseView != null) {
            chooseView.setListener(this.chooseListener);
        }
    }

    /**
     * For the matching type, a positive newStatus sets that status and checks the item. With 0 or
     * less, an already checked item toggles its status, for example 2 to 2 via toggle→1, and an
     * unchecked one is checked with its status unchanged. Every other item is unchecked.
     */
    public void updateItem(int newType, int newStatus) {
        for (FunItem item : items) {
            if (item != null) {
                if (item.type == newType) {
                    if (newStatus > 0) {
                        item.status = newStatus;
                        item.checked = true;
                    } else {
                        if (item.checked) {
                            toggleItem(item);
                        } else {
                            item.checked = true;
                        }
                    }
                } else {
                    item.checked = false;
                }
            }
        }
        adapter.notifyChanged();
    }

    public void setFragmentManager(FragmentManager fm) {
        if (chooseView != null) {
            chooseView.setFragmentManager(fm);
        }
    }

    public void setModeDataAgent(MarketMelveRiaModeDataAgent dataAgent) {
        if (chooseView != null) {
            chooseView.setModeDataAgent(dataAgent);
        }
    }

    public void setMultiView(boolean multi) {
        multiView.setVisibility(multi ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the poll, and resetPicker stops it; hideAll stops it and closes the popup.
     */
    public void hidePicker() {
        if (dayWheel != null) {
            dayWheel.start();
        }
    }

    public void hideAll() {
        resetPicker();
        dismissPopup();
    }

    public void resetPicker() {
        if (dayWheel != null) {
            dayWheel.stop();
        }
    }

    /**
     * Redraws only when the default changes. If it equals TradeDateManager's current date, the
     * poll is paused even when nothing changed.
     */
    public void setDefaultDate(int date) {
        if (defaultDate != date) {
            defaultDate = date;
            updateDateText(defaultDate);
        }
        if (defaultDate == TradeDateManager.getCurrentDate(this.getContext()) && dayWheel != null) {
            dayWheel.setPaused(true);
        }
    }

    /**
     * Also overwrites date, so a default shown here becomes the stored date too. A zero
     * millisecond result shows "--".
     */
    public void updateDateText(int newDate) {
        date = newDate;
        long time = AppUtils.yyyyMMddToMillis(newDate);
        if (time != 0) {
            Date d = new Date(time);
            dateText.setText(AppUtils.slashDateFormat.format(d) + " " + AppUtils.weekdayFormat.format(d));
        } else {
            dateText.setText("--");
        }
        int prevDate = MarketApi.getPrevTradeDay(newDate, 0);
        // Previous is enabled when a positive earlier trade day exists. Next needs a positive
        // trade day no later than AppUtils.currentDateKey.
        prevDayButton.setEnabled(prevDate > 0);
        int nextDate = MarketApi.getNextTradeDay(newDate, 0);
        nextDayButton.setEnabled(nextDate <= AppUtils.currentDateKey() && nextDate > 0);
        // Requires chooseView to exist, so this must run after initViews.
        chooseView.setDate(newDate);
    }

    /**
     * Inner, non-static class that reads the enclosing view's items list directly.
     */
    public class FunAdapter extends AdapterViewGroup.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof FunViewHolder) {
                ((FunViewHolder) viewHolder).bindItem(items.get(position), position);
            }

        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup viewGroup, int type) {
            return new FunViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.funItem, viewGroup, false));
        }

        private class FunViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
            private FunItem item;
            private TextView titleText;
            private ImageView iconView;
            private LinearLayout container;
            private int position;

            public FunViewHolder(View view) {
                super(view);
                container = (LinearLayout) view.findViewById(IdRes.funItemContainer);
                titleText = (TextView) view.findViewById(IdRes.funItemTitle);
                iconView = (ImageView) view.findViewById(IdRes.funItemIcon);
                container.setOnClickListener(this);
            }

            /**
             * Picks text color, background and icon by type, with status 1 choosing the alternate
             * icon. Types outside the four keep the previous row's styling. The icon shows only
             * while the item is checked.
             */
            public void bindItem(FunItem item, int position) {
                this.item = item;
                this.position = position;
                if (item.type == 124) {
                    titleText.setTextColor(0xFFFF1919);
                    container.setBackground(ResourceUtils.getDrawable(itemView.getContext(), DrawableIds.redFunBg));
                    iconView.setImageResource(this.item.status == 1 ? DrawableIds.redFunIconAlt : DrawableIds.redFunIcon);
                } else if (item.type == 123) {
                    titleText.setTextColor(0xFFFF7300);
                    container.setBackground(ResourceUtils.getDrawable(itemView.getContext(), DrawableIds.orangeFunBg));
                    iconView.setImageResource(this.item.status == 1 ? DrawableIds.orangeFunIconAlt : DrawableIds.orangeFunIcon);
                } else if (item.type == 125) {
                    titleText.setTextColor(0xFF2A8E96);
                    container.setBackground(ResourceUtils.getDrawable(itemView.getContext(), DrawableIds.tealFunBg));
                    iconView.setImageResource(this.item.status == 1 ? DrawableIds.tealFunIconAlt : DrawableIds.tealFunIcon);
                } else if (item.type == 129) {
                    titleText.setTextColor(0xFF994BD5);
                    container.setBackground(ResourceUtils.getDrawable(itemView.getContext(), DrawableIds.purpleFunBg));
                    iconView.setImageResource(this.item.status == 1 ? DrawableIds.purpleFunIconAlt : DrawableIds.purpleFunIcon);
                }
                titleText.setText(item.title);
                container.setSelected(item.checked);
                iconView.setVisibility(item.checked ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                if (view.getId() == IdRes.funItemContainer) {
                    if (item == null) {
                        return;
                    }
                    // If AppPackages.isAllInstalled reports the item's package set incomplete, a
                    // page opens through SchemeUrlHandler instead, using the channel value or the
                    // built-in fallback. The click then ends without changing the selection.
                    if (item.type == 123) {
                        if (!AppPackages.isAllInstalled(context, 1407)) {
                            SchemeUrlHandler.openUrl(context, AppPackages.getChannelOrDefault(context, 1407, "https://cdn.stockapp.example/front/2025/12/project-2025-1204/prod/index.html#/"));
                            return;
                        }
                    } else if (item.type == 124) {
                        if (!AppPackages.isAllInstalled(context, 1408)) {
                            SchemeUrlHandler.openUrl(context, AppPackages.getChannelOrDefault(context, 1408, "https://cdn.stockapp.example/front/2025/12/project-2025-1204/prod/index.html#/"));
                            return;
                        }
                    } else if (item.type == 125) {
                        if (!AppPackages.isAllInstalled(context, 1409)) {
                            SchemeUrlHandler.openUrl(context, AppPackages.getChannelOrDefault(context, 1409, "https://cdn.stockapp.example/front/2025/12/project-2025-1204/prod/index.html#/"));
                            return;
                        }
                    } else if (item.type == 129) {
                        if (!AppPackages.isAllInstalled(context, 1412)) {
                            SchemeUrlHandler.openUrl(context, AppPackages.getChannelOrDefault(context, 1412, "https://cdn.stockapp.example/front/2025/12/project-2025-1204/prod/index.html#/"));
                            return;
                        }
                    }
                    // Read before any change, so the listener can compare against the stored sort
                    // field.
                    int oldType = FieldRegistry.getSortField(context, 47, 4);

                    // Clicking a checked item only toggles its status. The second argument is true
                    // only when its type differs from the stored sort field.
                    if (item.checked) {
                        toggleItem(item);
                        adapter.notifyChanged();
                        if (listener != null) {
                            listener.onItemChanged(item, item.type != oldType, true);
                        }
                    } else {
                        // Clicking an unchecked item checks it and keeps its status. Every other
                        // item is unchecked and reset to status 2.
                        for (int i = 0; i < items.size(); i++) {
                            if (i == position) {
                                item.checked = true;
                                items.get(i).checked = true;
                            } else {
                                items.get(i).status = 2;
                                items.get(i).checked = false;
                            }
                        }
                        adapter.notifyChanged();
                        if (listener != null) {
                            listener.onItemChanged(item, true, true);
                        }
                    }

                }
            }
        }


    }

    public interface TopFunListener {
        /**
         * In this class, show is always passed as true.
         */
        void onItemChanged(FunItem item, boolean checked, boolean show);

        void onOpenPage(Context context);

        void onDataChanged();

        void onClose();
    }
}
