/*
 * Shows stock rows under a header and footer wrapper, in one of two layouts chosen by the mode
 * given at construction. The caller supplies the rows and a live flag through setItems. It pushes
 * quotes separately through putQuotes, and binding looks them up by market and code. At most one
 * row is expanded at a time, and that row hosts the adapter's single shared chart view, which bind
 * moves between rows as the selection changes; releaseChart stops its loading when the list is
 * done. Locked rows show placeholders. Taps lead to adding a stock to the optional list, the login
 * or upgrade pages, the detail listener or a multi-stock detail screen.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.user.GroupManager;
import app.user.ResultCallback2;
import user.UserManager;
import account.UserInfo2;
import app.common.AppRouter;
import app.common.QuoteStyles;
import app.util.DateFormats;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import app.market.data.StockData;
import app.optional.OptionalManager;
import app.recycler.HeaderFooterWrapperAdapter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.compat.ResourceUtils;
import app.toast.ToastUtil;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;

import com.velrodor.market.view.TrendKLineView;


import ui.marker.StockItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 股票列表适配器
 *
 */
public class StockListAdapter extends HeaderFooterWrapperAdapter<StockListAdapter.StockViewHolder> {
    /**
     * Output format for formatDate, which parses its input with DateFormats.compactDateFormat and
     * reformats it here as year/month/day with slashes.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private final Context context;

    /**
     * Kept as the list the caller passed, not copied, so changes the caller makes to it show on
     * the next refresh.
     */
    private List<StockItem> items;
    /**
     * Keyed as market_code, so market 1 with code 000001 gives 1_000001. Entries persist across
     * setItems, and a newer quote for the same key replaces the older one.
     */
    private Map<String, StockData> quoteMap;
    /**
     * 1 selects the alternate layout and its extra live views. Every other value uses the standard
     * layout and the second branch of bind.
     */
    private int mode;
    private boolean isLive;

    private OnItemActionListener listener;

    /**
     * Index into items, header rows excluded, of the expanded row. -1 means no row is expanded,
     * and the starting value 0 expands the first row.
     */
    private int selectedPosition = 0;
    /**
     * Created once and shared by all rows. A View can have only one parent, so bind moves it into
     * whichever row is selected.
     */
    private TrendKLineView chartView;

    public StockListAdapter(Context context, int mode, OnItemActionListener listener) {
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        this.chartView = new TrendKLineView(context);
    }

    /**
     * Returns null when no quotes have arrived or the code is empty, and bind then falls back to
     * placeholders and default precision.
     */
    private StockData getQuote(int market, String code) {
        if (quoteMap == null || quoteMap.isEmpty() || TextUtils.isEmpty(code)) {
            return null;
        }
        return quoteMap.get(market + "_" + code);
    }

    /**
     * Switching the live flag resets the expansion to the first row, because that flag changes
     * which views and data each row shows.
     */
    public void setItems(List<StockItem> items, boolean isTrade) {
        if (this.isLive != isTrade) {
            selectedPosition = 0;
        }
        this.items = items;
        this.isLive = isTrade;
        notifyDataSetChanged();
    }

    /**
     * Quotes are merged into the map rather than replacing it, and every call refreshes all rows.
     * An empty list returns early without a refresh.
     */
    public void putQuotes(List<StockData> quotes) {
        if (quotes.isEmpty()) {
            return;
        }
        if (quoteMap == null) {
            quoteMap = new HashMap<>();
        }
        for (StockData quote : quotes) {
            quoteMap.put(quote.market + "_" + quote.code, quote);
        }
        notifyDataSetChanged();
    }

    /**
     * Stops the shared chart's loading. The chart stays attached to whichever row last hosted it.
     */
    public void releaseChart() {
        if (chartView != null) {
            chartView.stopAllLoads();
        }
    }

    @Override
    public int getWrappedItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindWrappedViewHolder(StockViewHolder holder, int position) {
        // Range check on the wrapped position, which excludes headers, so an index outside items
        // leaves the holder as it was.
        if (items != null && !items.isEmpty() && items.size() > position && position >= 0) {
            holder.bind(items.get(position), position);
        }
    }

    @Override
    public StockViewHolder onCreateWrappedViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted: every row uses the single layout chosen by mode.
        int layoutId = LayoutRes.stock_list_item;
        if (mode == 1) {
            layoutId = LayoutRes.stock_list_item_alt;
        }
        return new StockViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    class StockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private TextView codeText;
        private ImageView icon;
        private TextView priceText;
        private TextView changeText;
        private TextView rateText;
        private TextView volumeText;
        private TextView addButton;
        private TextView detailText;

        private ImageView toggleIcon;
        private TextView actionText;
        private View liveRow;
        private View liveRowAlt;
        private TextView extraText1;
        private TextView extraText2;
        private TextView extraText3;
        private View divider;
        private LinearLayout chartContainer;

        StockViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(IdRes.stock_name);
            codeText = itemView.findViewById(IdRes.stock_code);
            icon = itemView.findViewById(IdRes.lock_icon);
            priceText = itemView.findViewById(IdRes.stock_date);
            changeText = itemView.findViewById(IdRes.stock_change);
            rateText = itemView.findViewById(IdRes.stock_rate);
            volumeText = itemView.findViewById(IdRes.stock_volume);
            addButton = itemView.findViewById(IdRes.add_button);
            detailText = itemView.findViewById(IdRes.detail_text);
            toggleIcon = itemView.findViewById(IdRes.toggle_icon);
            actionText = itemView.findViewById(IdRes.action_text);
            divider = itemView.findViewById(IdRes.divider);
            chartContainer = itemView.findViewById(IdRes.chart_container);
            // liveRow visibility is first set here, from isLive at the moment the holder is
            // created. bind refreshes both liveRow and liveRowAlt.
            if (mode == 1) {
                liveRow = itemView.findViewById(IdRes.live_row);
                liveRowAlt = itemView.findViewById(IdRes.live_row_alt);
                extraText1 = itemView.findViewById(IdRes.extra_text1);
                extraText2 = itemView.findViewById(IdRes.extra_text2);
                extraText3 = itemView.findViewById(IdRes.extra_text3);

                liveRow.setVisibility(isLive ? View.VISIBLE : View.GONE);
                liveRowAlt.setVisibility(isLive ? View.VISIBLE : View.GONE);
            }

            // The row, add button, action text, toggle, chart container and change text all share
            // the holder's onClick, which tells them apart by view id.
            itemView.setOnClickListener(this);
            addButton.setOnClickListener(this);
            actionText.setOnClickListener(this);
            toggleIcon.setOnClickListener(this);
            chartContainer.setOnClickListener(this);
            changeText.setOnClickListener(this);
        }

        /**
         * Turns an integer date into slash form by parsing its digits with compactDateFormat.
         * Zero, negative or unparsable values give --.
         */
        private String formatDate(int date) {
            if (date > 0) {
                try {
                    Date parsed = DateFormats.compactDateFormat.parse(String.valueOf(date));
                    return dateFormat.format(parsed);
                } catch (ParseException e) {
                    // Ignore
                }
            }
            return "--";
        }

        /**
         * Status 1 gets its own label, 2 and 3 share another, and every other value shows --.
         */
        private String getStatusText(Context context, int status) {
            if (status == 1) {
                return context.getString(StringRes.status_first);
            } else if (status == 2 || status == 3) {
                return context.getString(StringRes.status_other);
            }
            return "--";
        }

        /**
         * For a locked row, a user without an id is sent to login. A logged-in user gets an
         * upgrade page: a fixed page in mode 1 and the VIP transfer page otherwise.
         */
        private void openKline(int position) {
            if (items != null && !items.isEmpty() && items.size() > position && position >= 0) {
                if (items.get(position).locked) {
                    UserInfo2 user = UserManager.getUserInfo(context);
                    if (user == null || TextUtils.isEmpty(user.uid)) {
                        AppRouter.openLogin(context);
                    } else {
                        if (mode == 1) {
                            SchemeUrlHandler.openUrl(context, "https://cdn.quotes.example/acm/201910/rwystockpoolh5/index.html");
                        } else {
                            SchemeUrlHandler.openUrl(context, UrlConstants.vipTransferUrl);
                        }
                    }
                } else {
                    // Builds parallel market and code lists of every unlocked row that has a code,
                    // and finds the tapped row's place in them. For rows [locked, B, C] tapped at
                    // position 2, the lists hold B and C and index is 1. If the tapped row itself
                    // is skipped, index stays 0.
                    List<Integer> marketList = new ArrayList<>();
                    List<String> codeList = new ArrayList<>();
                    int index = 0;
                    for (int i = 0; i < items.size(); i++) {
                        StockItem item = items.get(i);
                        if (item.locked || TextUtils.isEmpty(item.code)) {
                            continue;
                        }
                        if (i == position) {
                            index = codeList.size();
                        }
                        marketList.add(item.market);
                        codeList.add(item.code);
                    }
                    if (!codeList.isEmpty()) {
                        AppRouter.openStockDetail(context, marketList, codeList, index, "", "ztkline");
                    }
                }
            }
        }

        /**
         * Only mode 1 uses these markers, and bind applies them to the name text. In other modes
         * the view's drawables are left untouched.
         */
        private void setChangeDrawables(TextView textView, StockItem item) {
            if (mode == 1) {
                Drawable upDrawable = context.getResources().getDrawable(DrawableIds.icon_up);
                Drawable downDrawable = context.getResources().getDrawable(DrawableIds.icon_down);
                upDrawable.setBounds(3, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
                downDrawable.setBounds(3, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());

                // Up wins when both flags are set. With neither flag, the drawables are cleared,
                // so a recycled row doesn't keep another stock's icon.
                if (item.showUpIcon) {
                    textView.setCompoundDrawables(null, null, upDrawable, null);
                } else {
                    if (item.showDownIcon) {
                        textView.setCompoundDrawables(null, null, downDrawable, null);
                    } else {
                        textView.setCompoundDrawables(null, null, null, null);
                    }
                }
            }
        }

        /**
         * Resets every view on each call, because holders are recycled across rows: a locked row
         * masks all fields, while an unlocked row fills them from the item, the pushed quote and
         * the selection state.
         */
        public void bind(StockItem item, int position) {
            if (item == null) {
                return;
            }

            if (mode == 1) {
                liveRow.setVisibility(isLive ? View.VISIBLE : View.GONE);
            }

            // Locked rows show placeholders, and only the lock icon and the action text stay
            // visible. The chart container is hidden as well.
            if (item.locked) {
                nameText.setText(StringRes.locked_placeholder);
                codeText.setText(StringRes.locked_placeholder);
                priceText.setText(StringRes.locked_placeholder);
                changeText.setText(StringRes.locked_placeholder);
                changeText.setEnabled(false);

                icon.setVisibility(View.VISIBLE);
                actionText.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                detailText.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                toggleIcon.setVisibility(View.GONE);
                rateText.setVisibility(View.GONE);
                volumeText.setVisibility(View.GONE);

                // Mode 1 also clears the name drawable and masks the extra status text, views that
                // exist only in that layout.
                if (mode == 1) {
                    nameText.setCompoundDrawables(null, null, null, null);
                    rateText.setText(StringRes.locked_placeholder);
                    volumeText.setText(StringRes.locked_placeholder);
                    extraText3.setText(StringRes.locked_placeholder);
                }
            } else {
                icon.setVisibility(View.GONE);
                rateText.setVisibility(View.VISIBLE);
                volumeText.setVisibility(View.VISIBLE);
                actionText.setVisibility(View.GONE);

                nameText.setText(TextUtils.isEmpty(item.name) ? "--" : item.name);
                codeText.setText(TextUtils.isEmpty(item.code) ? "--" : item.code);
                priceText.setText(formatDate(item.date));
                setChangeDrawables(nameText, item);

                // A stock already in a group disables the add button, so it can't be added twice
                // from this row.
                if (GroupManager.contains(context, item.market, item.code)) {
                    addButton.setEnabled(false);
                    addButton.setText(StringRes.optional_added);
                } else {
                    addButton.setEnabled(true);
                    addButton.setText(StringRes.optional_add);
                }

                // Starts at -- in flat colour so a recycled row never keeps another stock's value.
                // Live mode then shows the pushed quote's change ratio; otherwise it shows the
                // row's own price.
                volumeText.setText("--");
                volumeText.setTextColor(QuoteStyles.getFlatColor(context));
                StockData quote = getQuote(item.market, item.code);
                if (isLive) {
                    if (quote != null) {
                        volumeText.setText(NumberFormatter.formatPercent(quote.changeRatio, true));
                        volumeText.setTextColor(QuoteStyles.getColorByValue(context, quote.changeRatio));
                    }
                } else {
                    if (!MathUtils.isInvalid(item.price)) {
                        volumeText.setText(NumberFormatter.formatDecimal(item.price, 2));
                        volumeText.setTextColor(ResourceUtils.getColor(context, ResourceIds.text_secondary));
                    }
                }

                // The row's change ratio is shown only when its price is valid, so a missing price
                // hides both.
                if (MathUtils.isInvalid(item.price)) {
                    rateText.setText("--");
                    rateText.setTextColor(QuoteStyles.getFlatColor(context));
                } else {
                    rateText.setText(NumberFormatter.formatPercent(item.changeRatio, true));
                    rateText.setTextColor(QuoteStyles.getColorByValue(context, item.changeRatio));
                }

                if (mode == 1) {
                    toggleIcon.setVisibility(View.VISIBLE);
                    toggleIcon.setImageResource(selectedPosition == position ? DrawableIds.arrow_expanded : DrawableIds.arrow_collapsed);

                    // Expands only when this row is selected and has a code. The request is built
                    // from the row's market and code, with decimals taken from the pushed quote
                    // when there is one.
                    if (selectedPosition == position && !TextUtils.isEmpty(item.code)) {
                        StockData data = new StockData();
                        data.market = item.market;
                        data.code = item.code;
                        data.category = 2;
                        // The quote brings the price decimals; A shares use 2 until it comes.
                        data.precision = quote != null ? quote.precision : 2;

                        liveRowAlt.setVisibility(isLive ? View.VISIBLE : View.GONE);
                        chartView.setOnClickListener(new PositionClickListener(position));
                        // Before the chart is added here, it is detached from whichever row held
                        // it, because addView rejects a view that already has a parent.
                        // removeAllViews empties that old container entirely.
                        ViewGroup parent = (ViewGroup) chartView.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                        chartContainer.addView(chartView);
                        chartContainer.setVisibility(View.VISIBLE);

                        // The second argument is 3009 here and 3005 in the standard-mode branch,
                        // so the two layouts request different loads.
                        chartView.loadStock(data, 3009);
                    } else {
                        // A collapsed row empties its container, so it never keeps a stale chart
                        // after the shared view has moved elsewhere.
                        chartContainer.removeAllViews();
                        chartContainer.setVisibility(View.GONE);
                        liveRowAlt.setVisibility(View.GONE);
                    }

                    detailText.setVisibility(View.GONE);
                    // The add button and divider appear only in live mode, and the detail text
                    // stays hidden in both modes.
                    addButton.setVisibility(isLive ? View.VISIBLE : View.GONE);
                    divider.setVisibility(isLive ? View.VISIBLE : View.GONE);

                    changeText.setEnabled(false);
                    // Shows the row's count through count_format, in the secondary text colour.
                    changeText.setText(context.getString(StringRes.count_format, item.count + ""));
                    changeText.setTextColor(ResourceUtils.getColor(context, ResourceIds.text_secondary));

                    // Only in live mode are the two extra ratios and the status label filled, with
                    // each ratio coloured by its sign.
                    if (isLive) {
                        extraText1.setText(NumberFormatter.formatPercent(item.extraRatio1, true));
                        extraText1.setTextColor(QuoteStyles.getColorByValue(context, item.extraRatio1));
                        extraText2.setText(NumberFormatter.formatPercent(item.extraRatio2, true));
                        extraText2.setTextColor(QuoteStyles.getColorByValue(context, item.extraRatio2));
                        extraText3.setText(getStatusText(context, item.status));
                    }
                } else {
                    // Same expand and collapse logic as mode 1, without liveRowAlt or the extra
                    // views that only the alternate layout has.
                    toggleIcon.setVisibility(View.VISIBLE);
                    toggleIcon.setImageResource(selectedPosition == position ? DrawableIds.arrow_expanded : DrawableIds.arrow_collapsed);

                    if (selectedPosition == position && !TextUtils.isEmpty(item.code)) {
                        StockData data = new StockData();
                        data.market = item.market;
                        data.code = item.code;
                        data.category = 2;
                        // The quote brings the price decimals; A shares use 2 until it comes.
                        data.precision = quote != null ? quote.precision : 2;

                        chartView.setOnClickListener(new PositionClickListener(position));
                        ViewGroup parent = (ViewGroup) chartView.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                        chartContainer.addView(chartView);
                        chartContainer.setVisibility(View.VISIBLE);

                        chartView.loadStock(data, 3005);
                    } else {
                        chartContainer.removeAllViews();
                        chartContainer.setVisibility(View.GONE);
                    }
                    detailText.setVisibility(View.GONE);
                    addButton.setVisibility(isLive ? View.VISIBLE : View.GONE);
                    divider.setVisibility(isLive ? View.VISIBLE : View.GONE);
                    changeText.setEnabled(false);
                    changeText.setText(context.getString(StringRes.count_format, item.count + ""));
                    changeText.setTextColor(ResourceUtils.getColor(context, ResourceIds.text_secondary));
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Adapter positions include the wrapper's header rows, so the header count is
            // subtracted to index items. A -1 adapter position ends up negative, which the add,
            // detail and openKline paths reject with their range checks.
            int position = getAdapterPosition() - getHeaderCount();
            // The page view is tracked before the range check, so a tap is counted even when the
            // row is gone.
            if (v.getId() == IdRes.add_button) {
                if (mode == 1) {
                    TeachStatManager.trackPageView("hhbgc003");
                } else {
                    TeachStatManager.trackPageView("qnqnng005");
                }

                // 添加自选
                if (items == null || position < 0 || position >= items.size()) {
                    return;
                }
                StockItem item = items.get(position);
                // Result 0 refreshes all rows so the button switches to the added state, and -1
                // and -2 show their own messages. Any other result code shows nothing.
                OptionalManager.addOptional(context, item.market, item.code, item.name, new ResultCallback2() {
                    @Override
                    public void onResult(int code) {
                        if (code == 0) {
                            notifyDataSetChanged();
                            ToastUtil.makeText(context, StringRes.optional_add_success, Toast.LENGTH_SHORT).show();
                        } else if (code == -1) {
                            ToastUtil.makeText(context, StringRes.optional_add_failed, Toast.LENGTH_SHORT).show();
                        } else if (code == -2) {
                            ToastUtil.makeText(context, StringRes.optional_add_rejected, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (v.getId() == IdRes.action_text) {
                // 立即开通
                UserInfo2 user = UserManager.getUserInfo(context);
                // Same login-or-upgrade choice as for locked rows in openKline, except that this
                // always opens the VIP transfer page, whatever the mode.
                if (user == null || TextUtils.isEmpty(user.uid)) {
                    AppRouter.openLogin(context); // 打开登录页
                } else {
                    SchemeUrlHandler.openUrl(context, UrlConstants.vipTransferUrl);
                }
            } else if (v.getId() == IdRes.toggle_icon) {
                // 切换展开
                if (selectedPosition == position) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                }
                // A full refresh rebinds both the old and new selected rows, so the arrow icons
                // update and the shared chart moves or is removed.
                notifyDataSetChanged();
            } else if (v.getId() == IdRes.stock_change) {
                // 详情
                if (listener == null || items == null || position < 0 || position >= items.size()) {
                    return;
                }
                StockItem item = items.get(position);
                // Only market, code and name are filled in the object handed to the listener.
                StockData data = new StockData();
                data.market = item.market;
                data.code = item.code;
                data.name = item.name;
                listener.onDetailClick(data);
            } else {
                // 点击图表或名称
                openKline(position);
            }
        }

        /**
         * Remembers the row index at bind time, because the shared chart has no holder of its own
         * to ask for a position. bind sets a fresh one each time it attaches the chart.
         */
        private class PositionClickListener implements View.OnClickListener {
            private int position;

            public PositionClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                openKline(position);
            }
        }
    }

    /**
     * Lets the owner handle a detail request, given the tapped stock's market, code and name.
     */
    public interface OnItemActionListener {

        void onDetailClick(StockData data);
    }
}
