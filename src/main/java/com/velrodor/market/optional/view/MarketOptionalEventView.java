/*
 * Shows a flipping ticker of watchlist stock events drawn from two sources: stock notices fetched
 * by loadNotices and alarm messages fetched by loadCalendar. Each loader runs only while the view
 * is enabled and started. It replaces its own list, sorts it newest first and calls updateDisplay,
 * then reposts its Runnable to run again 15 seconds later. updateDisplay gives the adapter
 * whichever list has the newer first entry, then requests quotes for those stocks into the shared
 * quotes cache that both view holders read. start, stop and setEnabled all go through
 * restartRefresh, which restarts or halts both polling loops.
 */
package com.velrodor.market.optional.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import account.UserInfo;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.fields.QuoteFormatter;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.stock.message.StockMessageLoader;
import app.stock.message.StockMessageResult;
import app.ui3.ViewHolderBaseAdapter;
import user.UserManager;
import app.util.DateFormats;
import drawable.BadgeDrawable;

import com.velrodor.sdk.market.internal.UPMarketDataCache;

import db.AlarmApi;
import db.AlarmResult;

import model.TrendItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 行情自选个股日历事件视图
 *
 */
public class MarketOptionalEventView extends FrameLayout implements View.OnClickListener {

    /**
     * One polling pass for notices. It rechecks the enabled and running flags because a posted run
     * can fire after stop or a disable. loadNotices reposts this Runnable from its callback, so
     * the loop goes on only while replies arrive during a running, enabled state.
     */
    private Runnable noticeRefresher = new Runnable() {
        @Override
        public void run() {
            if (isEnabled() && running) {
                Context context = getContext();
                if (context != null) {
                    loadNotices(context);
                }
            }
        }
    };
    /**
     * Calendar counterpart of noticeRefresher, kept alive the same way by loadCalendar reposting
     * it.
     */
    private Runnable calendarRefresher = new Runnable() {
        @Override
        public void run() {
            if (isEnabled() && running) {
                Context context = getContext();
                if (context != null) {
                    loadCalendar(context);
                }
            }
        }
    };

    /**
     * Shows one adapter item at a time and flips through the list when it holds more than one
     * entry.
     */
    private AdapterViewFlipper flipper;
    private EventAdapter adapter;

    private MarketRequester quoteRequester;

    /**
     * Each loader clears and refills only its own list; updateDisplay shows just one of the two
     * lists at a time.
     */
    private List<EventItem> noticeEvents = new ArrayList<>();
    private List<EventItem> calendarEvents = new ArrayList<>();

    /**
     * Quotes keyed by UPMarketDataCache.quoteKey(market, code), filled by updateQuotes and read by
     * both holders; nothing in this class removes entries.
     */
    private SparseArray<StockData> quotes = new SparseArray<>();

    /**
     * Set by start and stop; combined with isEnabled, it gates every refresher and every async
     * callback.
     */
    private boolean running = false;

    public MarketOptionalEventView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketOptionalEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.market_optional_event_view, this);
        quoteRequester = new MarketRequester(context);
        Resources res = getResources();
        flipper = (AdapterViewFlipper) findViewById(IdRes.market_optional_event_flipper);
        AppUtils.animateFlipperUp(flipper, res.getDimensionPixelSize(DimenRes.market_optional_event_flip_distance), 300);
        adapter = new EventAdapter();
        flipper.setAdapter(adapter);

        // Taps on the content area go to onClick, which acts on the adapter's selected item rather
        // than on the tapped view.
        findViewById(IdRes.market_optional_event_content).setOnClickListener(this);
    }

    /**
     * Needs a logged-in user; without one it returns without reposting calendarRefresher, so
     * calendar polling stays idle until restartRefresh posts it again.
     */
    public void loadCalendar(Context context) {
        UserInfo userInfo = UserManager.getUserInfo(context);
        if (userInfo == null) {
            return;
        }
        AlarmApi.queryMessages(context, userInfo.uid, null, 3, 0, new AlarmApi.Callback() {
            @Override
            public void onResult(AlarmResult result) {
                // Replies that arrive after stop or a disable are dropped without reposting, which
                // ends this polling loop.
                if (!isEnabled() || !running) {
                    return;
                }
                if (result.isSuccess()) {
                    calendarEvents.clear();
                    List<TrendItem> ms = result.getMessages();
                    if (ms != null) {
                        // Items at or before the start of today are skipped. For example, a
                        // message stamped yesterday evening is dropped, while one from any time
                        // later today is kept. Items without a stock are skipped because EventItem
                        // takes its market and code from it.
                        long time = DateFormats.dayStartMillis(new Date());
                        for (TrendItem item : ms) {
                            if (item == null || item.stock == null || item.time <= time) {
                                continue;
                            }
                            calendarEvents.add(new EventItem(item));
                        }
                    }
                    // Sorted newest first, so index 0 holds the newest event, which updateDisplay
                    // relies on.
                    Collections.sort(calendarEvents);
                    updateDisplay();
                }
                // Reposted even when the request failed, so a failure retries after 15 s; removing
                // first keeps at most one pending run.
                removeCallbacks(calendarRefresher);
                postDelayed(calendarRefresher, 15000);
            }
        });
    }

    public void loadNotices(Context context) {
        StockMessageLoader.fetchStockMessages(context, 20, new StockMessageLoader.StockMessageCallback() {
            @Override
            public void onResult(StockMessageResult result) {
                if (!isEnabled() || !running) {
                    return;
                }
                if (result.isSuccess()) {
                    noticeEvents.clear();
                    List<StockMessageResult.StockMessageItem> items = result.getItems();
                    if (items != null) {
                        for (StockMessageResult.StockMessageItem item : items) {
                            // Items without a stock code are skipped, since they could not be
                            // quoted or keyed into the quotes cache.
                            if (item == null || TextUtils.isEmpty(item.stockCode)) {
                                continue;
                            }
                            noticeEvents.add(new EventItem(item));
                        }
                    }
                    Collections.sort(noticeEvents);
                    updateDisplay();
                }
                removeCallbacks(noticeRefresher);
                postDelayed(noticeRefresher, 15000);
            }
        });
    }

    /**
     * Builds one query from the market and code of every item the adapter holds and sends it under
     * request id 0, the same id cancelQuotes cancels. The reply goes to adapter.updateQuotes.
     */
    public void requestQuotes() {
        List<EventItem> items = adapter.getItems();
        if (items.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        for (EventItem item : items) {
            if (item != null) {
                params.addField(item.setCode, item.code);
            }
        }
        // Guards the case where every item was null, so no empty request is sent.
        if (params.getFieldCount() == 0) {
            return;
        }
        quoteRequester.requestStockHq(
                0,
                params,
                new DataCallback() {
                    @Override
                    public void onData(MarketDataSet dataSet) {
                        if (!isEnabled() || !running) {
                            return;
                        }
                        if (dataSet.isSuccess()) {
                            List<StockData> stocks = dataSet.getStocks();
                            // A failed or empty reply leaves the cached quotes as they were.
                            if (stocks != null && !stocks.isEmpty()) {
                                adapter.updateQuotes(stocks);
                            }
                        }
                    }
                });
    }

    /**
     * Cancels the quote request issued under id 0; updateDisplay calls this before requesting
     * quotes for a new list.
     */
    public void cancelQuotes() {
        quoteRequester.cancel(0);
    }

    private void updateDisplay() {
        // Show whichever list has the more recent first entry
        List<EventItem> items = new ArrayList<>();
        if (noticeEvents.isEmpty()) {
            items.addAll(calendarEvents);
        } else if (calendarEvents.isEmpty()) {
            items.addAll(noticeEvents);
        } else {
            EventItem noticeItem = noticeEvents.get(0);
            EventItem eventItem = calendarEvents.get(0);
            // Both lists are sorted newest first, so this compares their newest events. A notice
            // at 10:05 against an alarm at 10:00 picks the notices; equal times pick the calendar
            // list.
            if (noticeItem.time > eventItem.time) {
                items.addAll(noticeEvents);
            } else {
                items.addAll(calendarEvents);
            }
        }

        // Stops the previous quote request and the flipping before the adapter data may change.
        cancelQuotes();

        flipper.stopFlipping();

        // setItems is skipped when hashListsEqual reports a match with the current items, so a
        // poll that brings the same events does not fire notifyDataSetChanged every 15 s.
        if (!AppUtils.hashListsEqual(items, adapter.getItems(), false)) {
            adapter.setItems(items);
        }

        int count = adapter.getCount();
        // The whole view is hidden when there is nothing to show; flipping starts only with two or
        // more items.
        if (count == 0) {
            setVisibility(GONE);
        } else {
            requestQuotes();
            if (count > 1) {
                flipper.startFlipping();
            }
            setVisibility(VISIBLE);
        }
    }

    /**
     * Clears pending runs first so the loops never double up. When enabled and running, it posts
     * both loaders to run right away. Otherwise it stops quotes and flipping. A disabled view is
     * also hidden, while a stopped but enabled view keeps its last content visible.
     */
    private void restartRefresh() {
        removeCallbacks(noticeRefresher);
        removeCallbacks(calendarRefresher);

        if (isEnabled() && running) {
            post(noticeRefresher);
            post(calendarRefresher);
        } else {
            cancelQuotes();
            flipper.stopFlipping();
        }
        if (!isEnabled()) {
            setVisibility(GONE);
        }
    }

    /**
     * Polling starts only here; until then neither list is loaded.
     */
    public void start() {
        running = true;
        restartRefresh();
    }

    /**
     * Clears the flag so that in-flight replies are dropped, and halts both loops, quotes and
     * flipping.
     */
    public void stop() {
        running = false;
        restartRefresh();
    }

    /**
     * Uses adapter.getSelected(), the item bound most recently. A type 1 (notice) item opens the
     * account page and a type 2 (alarm) item opens the alarm history, each with its own page-view
     * tracking id.
     */
    @Override
    public void onClick(View v) {
        Context context = getContext();
        EventItem item = adapter.getSelected();
        if (item != null) {
            if (item.type == 1) {
                AppRouter.openAccountPage(context, false);
                TeachStatManager.trackPageView("zx012");
            } else if (item.type == 2) {
                AppRouter.openAlarmHistory(context, "znxh");
                TeachStatManager.trackPageView("zx019");
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Ignores calls that do not change the state, so restartRefresh does not repost both
        // loaders for nothing.
        if (enabled == isEnabled()) {
            return;
        }
        super.setEnabled(enabled);
        restartRefresh();
    }

    /**
     * Common record for both sources. type is 1 for notices and 2 for alarm messages, which also
     * serve as the adapter's view types. Items sort by time, newest first.
     */
    private static class EventItem implements Comparable<EventItem> {
        public int type;
        public int setCode;
        public String code;
        public String name;
        public String desc;
        /**
         * Set only for alarm items; StockViewHolder shows the high-level icon when it equals 1.
         */
        public int level;
        /**
         * Compared with System.currentTimeMillis() in the holders, so it is in epoch milliseconds;
         * 0 is shown as "--".
         */
        public long time;

        /**
         * A null argument leaves every field at its default (null code, time 0), but type is still
         * 1.
         */
        EventItem(StockMessageResult.StockMessageItem info) {
            this.type = 1;
            if (info != null) {
                setCode = info.market;
                code = info.stockCode;
                name = info.stockName;
                desc = info.title;
                time = info.time;
            }
        }

        /**
         * Fields are filled only when the item carries a stock; otherwise only type is set, to 2.
         */
        EventItem(TrendItem item) {
            this.type = 2;
            if (item != null && item.stock != null) {
                setCode = item.stock.setCode;
                code = item.stock.code;
                name = item.stock.name;
                desc = item.msg;
                level = item.level;
                time = item.time;
            }
        }

        @Override
        public int compareTo(EventItem o) {
            // Negating AppUtils.compareLong gives descending order, so times 200 and 100 sort as
            // [200, 100].
            return -AppUtils.compareLong(time, o.time);
        }

        @Override
        public int hashCode() {
            // Market, code, type, time, text and level feed the hash, so a newer event on the
            // same stock hashes differently; equals is not overridden.
            int result = UPMarketDataCache.quoteKey(setCode, code);
            result = 31 * result + type;
            // Folds the high and low 32 bits of the long time into one int before mixing.
            result = 31 * result + (int) (time ^ (time >>> 32));
            result = 31 * result + (desc == null ? 0 : desc.hashCode());
            result = 31 * result + level;
            return result;
        }
    }

    /**
     * Feeds the flipper from its own copy of the items and remembers the last bound item as the
     * selected one.
     */
    private class EventAdapter extends ViewHolderBaseAdapter {
        private EventItem selected;
        private List<EventItem> items = new ArrayList<>();

        @Override
        public ViewHolderBaseAdapter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // viewType equals EventItem.type; any other type gets no holder (null).
            if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(LayoutRes.market_optional_event_notice_item, parent, false);
                return new EventViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(context).inflate(LayoutRes.market_optional_event_alarm_item, parent, false);
                return new StockViewHolder(view);
            }
            return null;
        }

        @Override
        public void bindViewHolder(ViewHolderBaseAdapter.ViewHolder viewHolder, int position) {
            EventItem item = getItem(position);
            // The flipper binds the item it is about to show, so this records the item on screen
            // for onClick and updateQuotes.
            selected = item;
            if (viewHolder instanceof EventViewHolder) {
                ((EventViewHolder) viewHolder).bind(item);
            } else if (viewHolder instanceof StockViewHolder) {
                ((StockViewHolder) viewHolder).bind(item);
            }
        }

        public EventItem getSelected() {
            return selected;
        }

        public List<EventItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public EventItem getItem(int position) {
            // Out-of-range positions give null, which getItemViewType turns into type -1.
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            EventItem item = getItem(position);
            return item == null ? -1 : item.type;
        }

        /**
         * Copies into the internal list, so later changes to the caller's list do not reach the
         * adapter.
         */
        public void setItems(List<EventItem> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        /**
         * Every quote goes into the shared cache, but a rebind happens only when the selected
         * item's stock is in the reply. For example, with (market 1, code X) selected, a reply
         * with (1, X) triggers notifyDataSetChanged; other stocks show their new quotes the next
         * time they are bound.
         */
        public void updateQuotes(List<StockData> quotes) {
            boolean selectedUpdated = false;
            for (StockData data : quotes) {
                if (data == null) {
                    continue;
                }
                MarketOptionalEventView.this.quotes.put(UPMarketDataCache.quoteKey(data.market, data.code), data);
                if (selected != null && selected.setCode == data.market && TextUtils.equals(selected.code, data.code)) {
                    selectedUpdated = true;
                }
            }
            if (selectedUpdated) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds a notice item: stock name, change rate with the notice title drawn as a badge, time,
     * and the total notice count.
     */
    private class EventViewHolder extends ViewHolderBaseAdapter.ViewHolder {
        private TextView titleView;
        private TextView valueView;
        private TextView timeView;
        private TextView countView;

        EventViewHolder(View itemView) {
            super(itemView, 1);
            titleView = (TextView) itemView.findViewById(IdRes.market_optional_event_name);
            valueView = (TextView) itemView.findViewById(IdRes.market_optional_event_change);
            timeView = (TextView) itemView.findViewById(IdRes.market_optional_event_time);
            countView = (TextView) itemView.findViewById(IdRes.market_optional_event_count);
        }

        public void bind(EventItem item) {
            Context context = itemView.getContext();
            Resources res = MarketOptionalEventView.this.getResources();
            StockData data = item == null ? null : quotes.get(UPMarketDataCache.quoteKey(item.setCode, item.code));
            String name = item == null ? null : item.name;
            // Falls back to the quote's name when the event carries none.
            if (TextUtils.isEmpty(name) && data != null && !TextUtils.isEmpty(data.name)) {
                name = data.name;
            }
            titleView.setText(TextUtils.isEmpty(name) ? "--" : name);

            if (data == null) {
                valueView.setText("--");
                valueView.setTextColor(QuoteStyles.getFlatColor(context));
            } else {
                // Status 3 shows the suspended string and status 100 the unlisted string, both in
                // the flat color; any other status shows the change rate colored by the sign of
                // change.
                if (data.status == 3) {
                    valueView.setText(StringRes.market_status_suspended);
                    valueView.setTextColor(QuoteStyles.getFlatColor(context));
                } else if (data.status == 100) {
                    valueView.setText(StringRes.market_status_unlisted);
                    valueView.setTextColor(QuoteStyles.getFlatColor(context));
                } else {
                    valueView.setText(QuoteFormatter.formatChangeRate(data.changeRatio, data.change));
                    valueView.setTextColor(QuoteStyles.getColorByValue(context, data.change));
                }
            }

            String desc = item == null ? null : item.desc;
            BadgeDrawable badgeDrawable = null;
            if (!TextUtils.isEmpty(desc)) {
                int paddingH = res.getDimensionPixelSize(DimenRes.market_optional_event_tag_padding_h);
                int paddingV = res.getDimensionPixelSize(DimenRes.market_optional_event_tag_padding_v);
                int textSize = res.getDimensionPixelSize(DimenRes.market_optional_event_tag_text_size);
                int radius = res.getDimensionPixelSize(DimenRes.market_optional_event_tag_radius);
                int bgColor = ContextCompat.getColor(context, ResourceIds.market_optional_event_tag_bg);
                badgeDrawable = AppUtils.buildTextDrawable(desc, paddingH, paddingV, textSize, bgColor, radius);
            }
            // Set even when null, so a recycled view loses the badge of the item it showed before.
            valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, badgeDrawable, null);

            long time = item == null ? 0 : item.time;
            // Today's events show a time of day; events on other days show a date.
            if (time == 0) {
                timeView.setText("--");
            } else {
                if (DateFormats.isSameDay(time, System.currentTimeMillis())) {
                    timeView.setText(DateFormats.formatTime(time));
                } else {
                    timeView.setText(DateFormats.formatDate(time));
                }
            }

            // Shows the size of the whole notice list, not the position within it.
            if (noticeEvents.isEmpty()) {
                countView.setVisibility(View.GONE);
            } else {
                countView.setText(String.valueOf(noticeEvents.size()));
                countView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds an alarm item: level icon, stock name, change rate and message text.
     */
    private class StockViewHolder extends ViewHolderBaseAdapter.ViewHolder {
        private ImageView icon;
        private TextView nameView;
        private TextView priceView;
        private TextView tagView;

        StockViewHolder(View itemView) {
            super(itemView, 2);
            icon = (ImageView) itemView.findViewById(IdRes.market_optional_event_icon);
            nameView = (TextView) itemView.findViewById(IdRes.market_optional_event_name);
            priceView = (TextView) itemView.findViewById(IdRes.market_optional_event_change);
            tagView = (TextView) itemView.findViewById(IdRes.market_optional_event_desc);
        }

        public void bind(EventItem item) {
            Context context = itemView.getContext();
            StockData data = item == null ? null : quotes.get(UPMarketDataCache.quoteKey(item.setCode, item.code));
            int level = item == null ? 0 : item.level;

            // Only level 1 gets the high icon; any other level, including a null item's 0, gets
            // the normal one.
            if (level == 1) {
                icon.setImageResource(DrawableIds.market_optional_event_level_high);
            } else {
                icon.setImageResource(DrawableIds.market_optional_event_level_normal);
            }
            String name = item == null ? null : item.name;
            if (TextUtils.isEmpty(name) && data != null && !TextUtils.isEmpty(data.name)) {
                name = data.name;
            }
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            if (data == null) {
                priceView.setText("--");
                priceView.setTextColor(QuoteStyles.getFlatColor(context));
            } else {
                if (data.status == 3) {
                    priceView.setText(StringRes.market_status_suspended);
                    priceView.setTextColor(QuoteStyles.getFlatColor(context));
                } else if (data.status == 100) {
                    priceView.setText(StringRes.market_status_unlisted);
                    priceView.setTextColor(QuoteStyles.getFlatColor(context));
                } else {
                    priceView.setText(QuoteFormatter.formatChangeRate(data.changeRatio, data.change));
                    priceView.setTextColor(QuoteStyles.getColorByValue(context, data.change));
                }
            }

            String desc = item == null ? null : item.desc;
            tagView.setText(TextUtils.isEmpty(desc) ? "--" : desc);
        }
    }
}
