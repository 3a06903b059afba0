/*
 * Shows, for one chosen day, a list of announcement groups, each with its own nested list of
 * stocks. onReceive takes the day from an Intent extra and updates the header. start sets active
 * and sends one pool request, and stop clears active and cancels it. A successful response refills
 * the shared items list, which SurgeAdapter reads to build one RowHolder per group. Each RowHolder
 * hands its group's driveType and stock list to a nested RowAdapter, whose ItemHolder rows draw
 * each stock. onReceive has to run before start, or the request goes out with date still 0.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.recycler.BaseHeaderFooterAdapter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StockColorDrawableCache;
import app.res.StringRes;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPAdapterListView2;
import com.velrodor.common.widget.UPEmptyView;

import model2.Announcement2;
import model2.DriveItem;

import app.compat.ResourceUtils;

import com.velrodor.base.utils.NumberFormatter;

import app.user.GroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情模块: 异动解析图表 View
 */
public class MarketSurgeDecodeChartView extends FrameLayout implements ControlReceiver {

    /**
     * Sends the pool request under request id 0, the same id that cancelRequest cancels.
     */
    private MarketRequester requester;

    private TextView dateText;
    private UPAdapterListView2 listView;
    private UPEmptyView emptyView;
    private View loadingView;

    private SurgeAdapter adapter;

    /**
     * Shared between the response callback, which fills it, and SurgeAdapter, which reads it. It
     * only ever holds non-null announcements whose driveId is non-empty.
     */
    private List<Announcement2> items = new ArrayList<>();

    /**
     * A yyyyMMdd value set by onReceive. It is 0 until a date arrives, and loadData passes it to
     * the query as its limit.
     */
    private int date = 0;
    /**
     * Set by start and cleared by stop. Responses that arrive while it is false are dropped, so a
     * late reply after stop never changes the views.
     */
    private boolean active = false;

    public MarketSurgeDecodeChartView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketSurgeDecodeChartView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before any of the findViewById lookups below
        // can find their children.
        LayoutInflater.from(context).inflate(LayoutRes.market_surge_decode_chart_view, this);

        requester = new MarketRequester(context, 10000);

        dateText = findViewById(IdRes.market_surge_decode_chart_date);

        listView = findViewById(IdRes.market_surge_decode_chart_list);

        emptyView = findViewById(IdRes.market_surge_decode_chart_empty);

        loadingView = findViewById(IdRes.market_surge_decode_chart_loading);

        adapter = new SurgeAdapter();
        // SurgeAdapter is an inner class, so it reads this instance's items list directly.
        listView.setAdapter(adapter);
    }

    /**
     * 显示数据
     */
    private void showList() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示无数据
     */
    private void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示错误
     */
    private void showError() {
        listView.setVisibility(View.GONE);
        // The retry click shows the spinner and cancels any pending id-0 request before reloading,
        // so two replies can't race each other.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getContext().getString(StringRes.empty_network_error), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelRequest();
                loadData();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示加载中
     */
    private void showLoading() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        // A hidden view sends no request and leaves the list, empty and loading views in whatever
        // state they already had.
        if (getVisibility() == View.GONE) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setLimit(date);
        params.setFieldIds(new int[]{2, 17, 23, 5, 32, 49, 91, 93});
        params.setValid(false);

        requester.requestDzPool(0, params, new DataCallback() {
            @Override
            public void onData(@NonNull MarketDataSet data) {
                // The view has been stopped since the request went out, so the reply is ignored.
                if (!active) {
                    return;
                }

                if (data.isSuccess()) {
                    // The list is cleared only on success, so a failed reload keeps the previous
                    // rows.
                    items.clear();

                    List<Announcement2> respItems = data.getAnnouncements();
                    if (respItems != null) {
                        for (Announcement2 item : respItems) {
                            // For example, a reply of three announcements where one is null and
                            // one has an empty driveId yields a single row.
                            if (item != null && !TextUtils.isEmpty(item.driveId)) {
                                items.add(item);
                            }
                        }
                    }
                    // The adapter is notified before the visible state is chosen, so the list
                    // already matches items when showList makes it visible.
                    adapter.notifyDataSetChanged();

                    if (items.isEmpty()) {
                        showEmpty();
                    } else {
                        showList();
                    }
                } else {
                    // A failed reload that still has earlier rows keeps them on screen with no
                    // error. The error view with its retry button appears only when there is
                    // nothing to show.
                    if (items.isEmpty()) {
                        showError();
                    }
                }
            }
        });
    }

    private void cancelRequest() {
        requester.cancel(0);
    }

    @Override
    public void start() {
        active = true;
        // The request uses whatever date the last onReceive set.
        loadData();
    }

    @Override
    public void stop() {
        active = false;
        cancelRequest();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives 0.
        date = intent.getIntExtra("date", 0);

        // The yyyyMMdd int is turned into milliseconds and then formatted. This only updates the
        // header; the new date is used by the next start or retry.
        String dateStr = AppUtils.chineseDateFormat.format(AppUtils.yyyyMMddToMillis(date));
        dateText.setText(context.getString(StringRes.market_surge_decode_chart_date_format, dateStr));
    }

    private static class ItemHolder extends UPAdapterListView.ListViewHolder {

        private TextView nameView;
        private TextView countView;
        private TextView timeView;
        private TextView valueView;
        private TextView statusView;
        private TextView tagView;

        /**
         * Each holder keeps its own cache, which supplies the two name colors below.
         */
        private StockColorDrawableCache colorCache = new StockColorDrawableCache();

        ItemHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(IdRes.market_surge_decode_chart_stock_name);

            countView = itemView.findViewById(IdRes.market_surge_decode_chart_stock_count);

            timeView = itemView.findViewById(IdRes.market_surge_decode_chart_stock_time);

            valueView = itemView.findViewById(IdRes.market_surge_decode_chart_stock_value);

            statusView = itemView.findViewById(IdRes.market_surge_decode_chart_stock_status);

            tagView = itemView.findViewById(IdRes.market_surge_decode_chart_stock_tag);
        }

        /**
         * type decides the tag. 1 shows item.position, 2 shows item.drive.content, and any other value
         * hides it. A null item shows "--" in every text field.
         */
        public void bind(int type, DriveItem item) {
            Context context = itemView.getContext();
            String name = item == null ? null : item.name;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            // Stocks that GroupManager flags for this market and code get the accent color. Every
            // other case, including a null item, falls back to the primary text color, so a
            // recycled row never keeps the accent.
            if (item != null && GroupManager.isSpecialStatus(context, item.market, item.code)) {
                nameView.setTextColor(colorCache.getAccentColor(context));
            } else {
                nameView.setTextColor(colorCache.getPrimaryTextColorValue(context));
            }

            if (item == null) {
                countView.setText("--");
            } else {
                // lb is shown as a plain integer with no formatting.
                countView.setText(String.valueOf(item.lb));
            }

            // A time of zero or less is treated as missing.
            if (item != null && item.lastFBTime > 0) {
                timeView.setText(AppUtils.formatHhmmss(item.lastFBTime));
            } else {
                timeView.setText("--");
            }

            if (item == null) {
                valueView.setText("--");
            } else {
                valueView.setText(NumberFormatter.formatPercent(item.turnover));
            }

            if (item == null) {
                statusView.setText("--");
            } else {
                // Only ztType values 2, 3, 4 and 5 have status strings. Every other value, 0
                // included, shows "--".
                if (item.ztType == 4) {
                    statusView.setText(StringRes.market_surge_status_4);
                } else if (item.ztType == 3) {
                    statusView.setText(StringRes.market_surge_status_3);
                } else if (item.ztType == 2) {
                    statusView.setText(StringRes.market_surge_status_2);
                } else if (item.ztType == 5) {
                    statusView.setText(StringRes.market_surge_status_5);
                } else {
                    statusView.setText("--");
                }
            }

            if (type == 1) {
                String label = item == null ? null : item.position;
                if (TextUtils.isEmpty(label)) {
                    tagView.setVisibility(View.GONE);
                } else {
                    // The view's tag holds the raw label without the format around it.
                    tagView.setTag(label);
                    tagView.setText(context.getString(StringRes.market_surge_stock_label_format, label));
                    tagView.setVisibility(View.VISIBLE);
                }
            } else if (type == 2) {
                DriveItem.DriveInfo note = item == null ? null : item.drive;
                String noteText = note == null ? null : note.content;
                if (TextUtils.isEmpty(noteText)) {
                    tagView.setVisibility(View.GONE);
                } else {
                    tagView.setTag(noteText);
                    tagView.setText(context.getString(StringRes.market_surge_stock_note_format, noteText));
                    tagView.setVisibility(View.VISIBLE);
                }
            } else {
                tagView.setVisibility(View.GONE);
            }
        }
    }

    private static class RowAdapter extends UPAdapterListView.ListAdapter {

        /**
         * Copied from the group's driveType by setData, and passed to every ItemHolder.bind to
         * decide the tag.
         */
        private int type;
        private List<DriveItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull UPAdapterListView.ListViewHolder holder, int position) {
            ((ItemHolder) holder).bind(type, items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_surge_decode_chart_stock_item, parent, false));
        }

        /**
         * Replaces the adapter's own list with the group's items. A null list leaves it empty, so
         * the nested list shows no rows.
         */
        void setData(int type, List<? extends DriveItem> respItems) {
            this.type = type;

            items.clear();
            if (respItems != null) {
                items.addAll(respItems);
            }

            notifyChanged();
        }
    }

    private static class RowHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView noteView;
        private UPAdapterListView listView;

        /**
         * A single span object is created once per holder and reused on every bind. Each bind
         * attaches it to a new SpannableString.
         */
        private ForegroundColorSpan highlightSpan;

        private RowAdapter rowAdapter;

        RowHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(IdRes.market_surge_decode_chart_item_name);

            noteView = itemView.findViewById(IdRes.market_surge_decode_chart_item_note);

            listView = itemView.findViewById(IdRes.market_surge_decode_chart_item_list);
            rowAdapter = new RowAdapter();
            listView.setAdapter(rowAdapter);

            highlightSpan = new ForegroundColorSpan(ResourceUtils.getColor(itemView.getContext(), ResourceIds.market_surge_highlight));
        }

        public void bind(Announcement2 item) {
            Context context = itemView.getContext();
            String name = item == null ? null : item.driveName;
            if (TextUtils.isEmpty(name)) {
                nameView.setText("--");
            } else {
                nameView.setText(name);
            }

            // The note appears only for driveType 1 groups that have non-empty content. All other
            // groups hide it.
            if (item != null && !TextUtils.isEmpty(item.driveContent) && item.driveType == 1) {
                SpannableString ss = new SpannableString(context.getString(StringRes.market_surge_decode_chart_content_format, item.driveContent));
                // The span covers characters 0 to 4 of the formatted text, so the format must
                // produce at least five characters.
                ss.setSpan(highlightSpan, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                noteView.setText(ss);
                noteView.setVisibility(View.VISIBLE);
            } else {
                noteView.setVisibility(View.GONE);
            }

            // A null group passes type 0 and a null list. The nested list then shows no rows.
            rowAdapter.setData(item != null ? item.driveType : 0, item != null ? item.items : null);
        }
    }

    /**
     * Inner (non-static) class so it reads the view's items list. It counts only the real rows,
     * and the base adapter places any header and footer around them.
     */
    private class SurgeAdapter extends BaseHeaderFooterAdapter<RecyclerView.ViewHolder> {

        @Override
        public int getRealItemCount() {
            return items.size();
        }

        @Override
        public void onBindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((RowHolder) holder).bind(items.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateRealViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_surge_decode_chart_item, parent, false));
        }
    }
}
