/*
 * Full-screen popup that shows one radar point's stock next to where it was tapped, with a list of
 * its quotes. The constructor inflates and wires the views once. showAt fills them from the point,
 * using real figures or masked text depending on login and installed packages, positions the
 * content box by margins relative to the anchor, and shows the window. Backdrop taps dismiss it,
 * name or code taps open the stock page, and quote rows open a path page with the latest source.
 */
package app.market.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.common.widget.UPAIBullScatteringRadarView;

import java.util.ArrayList;
import java.util.List;

import account.UserInfo;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.QuoteStyles;
import app.market.data.StockData;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.data.model.Industry;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import res.StyleRes;
import ui.popup.SafePopupWindow;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

public class RadarDetailPopup extends SafePopupWindow implements View.OnClickListener {

    private int statusBarHeight;
    private Context context;

    private View container;

    private TextView codeView;
    private TextView nameView;
    private TextView valueView;
    private TextView rateView;
    private RecyclerView listView;

    private Industry.Stock info;
    private DetailAdapter adapter;

    public RadarDetailPopup(Context context) {
        this.context = context;

        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(LayoutRes.cj_market_radar_view_popup, null);
        // A tap on the outer container reaches onClick and dismisses the popup.
        view.findViewById(IdRes.cj_market_radar_view_popup_container).setOnClickListener(this);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setAnimationStyle(StyleRes.popup_animation);

        // Cached for the top-margin calculation in showAt.
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);

        container = view.findViewById(IdRes.cj_market_radar_view_popup_content);

        nameView = view.findViewById(IdRes.cj_market_radar_view_popup_stock_name);
        codeView = view.findViewById(IdRes.cj_market_radar_view_popup_stock_code);
        valueView = view.findViewById(IdRes.cj_market_radar_view_popup_stock_value);
        rateView = view.findViewById(IdRes.cj_market_radar_view_popup_stock_rate);

        nameView.setOnClickListener(this);
        codeView.setOnClickListener(this);

        listView = view.findViewById(IdRes.cj_market_radar_view_popup_list);
        listView.addItemDecoration(new DividerDecoration(context));
        adapter = new DetailAdapter();
        listView.setAdapter(adapter);

        container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Real figures and the stock-page link need both a signed-in user and
     * AppPackages.isAllInstalled(context, 40) to be true. Otherwise showAt masks the fields and
     * onClick ignores name and code taps.
     */
    private boolean canShowDetail() {
        UserInfo userInfo = UserManager.getUserInfo(context);
        boolean hasPackage = AppPackages.isAllInstalled(context, 40);
        return userInfo != null && hasPackage;
    }

    /**
     * Returns the screen point for a point offset: x is added to the anchor's left edge and y to
     * its vertical middle. For an anchor at (100, 300) with height 600 and an offset of (150,
     * -50), this gives (250, 550).
     */
    public int[] getAnchorLocation(View anchor, float x, float y) {
        final int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);

        return new int[]{
                (int) (anchorLocation[0] + x),
                (int) (anchorLocation[1] + anchor.getHeight() / 2f + y)
        };
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void showAt(UPAIBullScatteringRadarView anchor, UPAIBullScatteringRadarView.ScatterPoint point,int source) {
        this.info = point.stock;
        this.source = source;

        // A point without stock data closes a visible popup and returns without showing anything.
        if (info == null) {
            if (isShowing()) {
                dismiss();
            }
            return;
        }

        // Shows the symbol, name, value and rate when allowed, and six asterisks in every field
        // otherwise; the quote list is filled in both cases.
        if(canShowDetail()){
            nameView.setText(TextUtils.isEmpty(info.symbol) ? "--" : info.symbol);
            codeView.setText(info.name);

            String value = QuoteStyles.formatValue(info.high,2);
            int color = QuoteStyles.getColorByValue(context,info.low);
            valueView.setText(TextUtils.isEmpty(value) ? "--" : value);
            valueView.setTextColor(color);

            String rateStr = QuoteFormatter.formatChangeRate(info.low,info.low);
            rateView.setText(TextUtils.isEmpty(rateStr) ? "--" : rateStr);
            rateView.setTextColor(color);
        }else{
            nameView.setText("******");
            codeView.setText("******");
            valueView.setText("******");
            rateView.setText("******");
        }

        adapter.setItems(info.quotes);

        final int[] anchorLocation = getAnchorLocation(anchor,point.x,point.y);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // A positive x puts the box's right edge at the point; otherwise its left edge goes there.
        // Example: screen 1080, anchor left at 100 with width 800, and x = 150 give
        // anchorLocation[0] = 250 and rightMargin = 1080 - 250 - 400 = 430. The right edge then
        // sits at 650, which is the anchor's centre plus x.
        if (point.x > 0) {
            params.rightMargin = ScreenUtils.getScreenWidth(context) - anchorLocation[0] - anchor.getWidth() / 2;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.leftMargin = anchorLocation[0] + anchor.getWidth() / 2;
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        // Subtracts the status bar height to turn the screen y into a margin in the popup's
        // layout, which the code treats as starting below the status bar.
        params.topMargin = anchorLocation[1] - statusBarHeight;
        container.setLayoutParams(params);
        // Shown at the origin with match-parent size, so the box position comes entirely from the
        // margins set above.
        showAtLocation(anchor, 0, 0, 0);
    }

    /**
     * Set by showAt and read by quote rows when they open a path page.
     */
    private int source;
    @Override
    public void onClick(View v) {
        // Name or code taps open the single-stock page only when detail is allowed.
        if (v.getId() == IdRes.cj_market_radar_view_popup_stock_name || v.getId() == IdRes.cj_market_radar_view_popup_stock_code) {
            if (info == null || !canShowDetail()) {
                return;
            }
            StockData stockData = new StockData(info.code,info.name);
            MarketIntents.startSingleStock(context,stockData);
        }  else if (v.getId() == IdRes.cj_market_radar_view_popup_container ) {
            dismiss();
        }
    }

    private class DetailAdapter extends RecyclerView.Adapter<DetailItemHolder> {

        private List<Industry.Stock.Quote> items = new ArrayList<>();

        @NonNull
        @Override
        public DetailItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DetailItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_radar_view_popup_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DetailItemHolder holder, int position) {
            holder.bind(items.get(position));
        }

        /**
         * Replaces the rows in place. It scrolls back to the top only when new rows arrive, and it
         * notifies the adapter even when the list is now empty.
         */
        public void setItems(List<Industry.Stock.Quote> list) {
            items.clear();
            if (list != null && !list.isEmpty()) {
                items.addAll(list);
                listView.scrollToPosition(0);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class DetailItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView valueView;

        private Industry.Stock.Quote item;

        DetailItemHolder(@NonNull View itemView) {
            super(itemView);

            // Each row view gets a freshly generated id, replacing any id from the layout.
            itemView.setId(View.generateViewId());

            nameView = itemView.findViewById(IdRes.cj_market_radar_view_popup_item_name);
            valueView = itemView.findViewById(IdRes.cj_market_radar_view_popup_item_value);

            itemView.setOnClickListener(this);
        }

        public void bind(Industry.Stock.Quote item) {
            this.item = item;

            Context context = itemView.getContext();

            String title = item == null ? null : item.label;
            nameView.setText(TextUtils.isEmpty(title) ? "--" : title);
            // A null item shows the value string formatted with 0 instead of a number.
            valueView.setText(context.getString(StringRes.market_radar_view_value, item == null ? Integer.valueOf(0) : NumberFormatter.format(item.value)));
        }

        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }

            Context context = v.getContext();
            // Opens the path page for this quote's code and label, using the source from the
            // latest showAt.
            AppRouter.openPathPage(context, item.code, item.label,source);
        }
    }
}
