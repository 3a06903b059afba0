/*
 * Shows one quote and its holdings in a bottom dialog: a header with the quote's name, two change
 * ratios and two count fields, plus a list with one row per holding. setQuote sorts the holdings
 * by openChgRatio, largest first, then binds right away only while the fragment is resumed;
 * otherwise initView binds whatever quote is set by then. bindQuote copies the holdings into
 * items, which DetailAdapter reads and ItemHolder renders. Taps on rows either open the stock or,
 * without permission 20, open a custom page instead.
 */
package app.market.theme;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.UPAutoSizeTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.LabelHelper;
import app.fields.QuoteFormatter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stock.model.StockQuote;
import app.ui3.AppConfig2;
import app.ui3.BottomDialogFragment;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;
import model2.StockBase;

public class StockDetailFragment2 extends BottomDialogFragment implements View.OnClickListener {
    private TextView nameView;
    private TextView changeView;
    private TextView priceView;
    private TextView volumeView;
    private TextView amountView;
    private DetailAdapter adapter;

    private StockQuote quote;
    private List<StockQuote.Holding> items = new ArrayList<>();
    /**
     * The comparator passes the second holding first, reversing the order compareWithEpsilon
     * gives, so the sort puts the highest openChgRatio at the top.
     */
    private Comparator<StockQuote.Holding> descComparator = new Comparator<StockQuote.Holding>() {
        @Override
        public int compare(StockQuote.Holding o1, StockQuote.Holding o2) {
            return AppUtils.compareWithEpsilon(o2.openChgRatio, o1.openChgRatio);
        }
    };

    @Override
    public int getLayoutId() {
        return LayoutRes.stockDetailDialog;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        // The close button and the outside area both only dismiss; the open button also routes to
        // the stock before dismissing.
        view.findViewById(IdRes.stockDetailClose).setOnClickListener(this);
        view.findViewById(IdRes.stockDetailOutside).setOnClickListener(this);
        view.findViewById(IdRes.stockDetailOpen).setOnClickListener(this);

        nameView = (TextView) view.findViewById(IdRes.stockDetailName);
        changeView = (TextView) view.findViewById(IdRes.stockDetailChange);
        priceView = (TextView) view.findViewById(IdRes.stockDetailPercent);
        volumeView = (TextView) view.findViewById(IdRes.stockDetailKind);
        amountView = (TextView) view.findViewById(IdRes.stockDetailSource);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(IdRes.stockDetailList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DetailAdapter();
        recyclerView.setAdapter(adapter);

        // Binding here covers a quote set before the view existed, since setQuote skips binding
        // while the fragment is not resumed.
        bindQuote(context);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onPauseHook() {

    }

    public StockQuote getQuote() {
        return quote;
    }

    /**
     * The sort works in place on quote.items, so the caller's list is reordered too. Binding waits
     * for the resumed state because the view fields and the adapter are only assigned in initView.
     */
    public void setQuote(StockQuote quote) {
        this.quote = quote;
        if (quote != null && quote.items != null && !quote.items.isEmpty()) {
            Collections.sort(quote.items, descComparator);
        }
        if (isResumedState()) {
            bindQuote(getContext());
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == IdRes.stockDetailClose || id == IdRes.stockDetailOutside) {
            dismiss();
        } else if (id == IdRes.stockDetailOpen) {
            if (quote != null) {
                // The quote is used through its StockBase type, which supplies market and code for
                // routing.
                StockBase stock = quote;
                AppRouter.openStock(v.getContext(), stock.market, stock.code);
            }
            dismiss();
        }
    }

    /**
     * A missing quote gives "--" for the name and "-" for every other header field, with the flat
     * colour on both ratio views.
     */
    private void bindQuote(Context ctx) {
        StockQuote quote = this.quote;
        String name = quote == null ? null : quote.name;
        if (TextUtils.isEmpty(name)) {
            name = "--";
        }
        nameView.setText(ctx.getString(StringRes.stockDetailNameFormat, name));

        int changeColor = QuoteStyles.getFlatColor(ctx);
        String change = "-";
        if (quote != null) {
            // ratioA is passed as both the value to format and the value that sets the sign, so
            // the text and the rise or fall colour always agree.
            double c = quote.ratioA;
            change = QuoteFormatter.formatChangeRate(c, c);
            changeColor = QuoteStyles.getColorByValue(ctx, c);
        }
        changeView.setTextColor(changeColor);
        changeView.setText(change);

        int priceColor = QuoteStyles.getFlatColor(ctx);
        String price = "-";
        if (quote != null) {
            double p = quote.changeRatio;
            price = QuoteFormatter.formatChangeRate(p, p);
            priceColor = QuoteStyles.getColorByValue(ctx, p);
        }
        priceView.setTextColor(priceColor);
        priceView.setText(price);

        // A missing quote shows a dash; both count views use the same format string.
        String volume = quote == null ? null : String.valueOf(quote.kind);
        if (TextUtils.isEmpty(volume)) {
            volume = "-";
        }
        volumeView.setText(ctx.getString(StringRes.stockDetailCountFormat, volume));

        String amount = quote == null ? null : String.valueOf(quote.sourceCode);
        if (TextUtils.isEmpty(amount)) {
            amount = "-";
        }
        amountView.setText(ctx.getString(StringRes.stockDetailCountFormat, amount));

        // items is a separate list owned by the fragment, refilled from quote.items on each bind,
        // so the adapter never iterates the quote's own list directly.
        items.clear();
        if (quote != null && quote.items != null) {
            items.addAll(quote.items);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds one holding into a row and handles row taps; the held item is kept so onClick can
     * route to it later.
     */
    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View container;
        private UPAutoSizeTextView titleView;
        private TextView codeView;
        private TextView tagView;
        private TextView priceView;
        private TextView ratioView;
        private TextView amountView;
        private TextView turnoverView;

        private StockQuote.Holding item;

        ItemHolder(View view) {
            super(view);
            container = view.findViewById(IdRes.stockDetailItemContainer);
            titleView = (UPAutoSizeTextView) view.findViewById(IdRes.stockDetailItemTitle);
            codeView = (TextView) view.findViewById(IdRes.stockDetailItemCode);
            tagView = (TextView) view.findViewById(IdRes.stockDetailItemTag);
            priceView = (TextView) view.findViewById(IdRes.stockDetailItemPrice);
            ratioView = (TextView) view.findViewById(IdRes.stockDetailItemRatio);
            amountView = (TextView) view.findViewById(IdRes.stockDetailItemAmount);
            turnoverView = (TextView) view.findViewById(IdRes.stockDetailItemTurnover);
            view.setOnClickListener(this);
        }

        /**
         * The permission is checked again on every bind, so rows reflect the current state
         * whenever they are rebound.
         */
        void bindItem(StockQuote.Holding item) {
            this.item = item;
            Context ctx = itemView.getContext();

            // Without permission 20 the name and code are hidden behind a locked background
            boolean unlocked = AppPackages.isAllInstalled(ctx, 20);
            container.setBackground(unlocked ? null : ResourceUtils.getDrawable(ctx, DrawableIds.lockedItemBackground));

            String title = item == null ? null : item.name;
            title = AppUtils.maskSensitive(title);
            // When locked, the title is set to an empty string, so the masked name is never shown.
            titleView.setText(unlocked ? (TextUtils.isEmpty(title) ? "--" : title) : "");

            String code = item == null ? null : item.code;
            // The code goes through maskOrDefault with "******" as the fallback; when locked, an
            // empty string is passed in place of the code.
            codeView.setText(AppUtils.maskOrDefault(unlocked ? (TextUtils.isEmpty(code) ? "--" : code) : "", "******"));

            int tagColor = QuoteStyles.getFlatColor(ctx);
            String tag01 = "--";
            int tag02 = 0;
            if (item != null) {
                tag01 = LabelHelper.getCategoryName(ctx, item.caType);
                // The tag colour is only overridden when there is an item: white in night mode,
                // near-black otherwise.
                tagColor = AppConfig2.isNightMode(ctx) ? 0xffffffff : 0xff111111;
                tag02 = LabelHelper.getStatusDrawable(item.caType);
            }
            tagView.setTextColor(tagColor);
            tagView.setText(tag01);
            // With no item the resource id stays 0, which clears the tag's background.
            tagView.setBackgroundResource(tag02);

            int priceColor = QuoteStyles.getFlatColor(ctx);
            String price = "-";
            if (item != null) {
                double p = item.nowChgRatio;
                price = QuoteFormatter.formatChangeRate(p, p);
                priceColor = QuoteStyles.getColorByValue(ctx, p);
            }
            priceView.setTextColor(priceColor);
            priceView.setText(price);

            int ratioColor = QuoteStyles.getFlatColor(ctx);
            String ratio = "-";
            if (item != null) {
                double r = item.openChgRatio;
                ratio = QuoteFormatter.formatChangeRate(r, r);
                ratioColor = QuoteStyles.getColorByValue(ctx, r);
            }
            ratioView.setTextColor(ratioColor);
            ratioView.setText(ratio);

            String amount = "-";
            if (item != null) {
                double a = item.floatValue;
                // NaN and infinite values keep the dash instead of being passed to formatAmount.
                if (!Double.isInfinite(a) && !Double.isNaN(a)) {
                    amount = NumberFormatter.formatAmount(a, false);
                }
            }
            amountView.setText(amount);

            String turnover = "-";
            if (item != null) {
                double p = item.preCallAmountRatio;
                // preCallAmountRatio is formatted as a price with no NaN or infinity check, unlike
                // floatValue above.
                turnover = NumberFormatter.formatPrice(p);
            }
            turnoverView.setText(turnover);
        }

        @Override
        public void onClick(View v) {
            Context ctx = StockDetailFragment2.this.getContext();
            // The permission is checked at tap time, not taken from the bind, so a tap after the
            // state changes follows the current state.
            if (AppPackages.isAllInstalled(ctx, 20)) {
                if (item != null) {
                    AppRouter.openStock(ctx, item.market, item.code);
                }

            } else {
                // Locked rows route to the custom page for permission 20 whether or not a holding
                // is bound.
                AppRouter.openCustomPage(ctx, 20, AppRouter.buildSecondTqlqUrl("3"));
            }
        }
    }

    /**
     * Shows the fragment's items list; it has one view type, so each holder is an ItemHolder.
     */
    private class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The cast holds because onCreateViewHolder only ever creates ItemHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ItemHolder) holder).bindItem(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            // Inflating with attachToRoot false gives the row the parent's layout params without
            // adding it, leaving attachment to RecyclerView.
            return new ItemHolder(LayoutInflater.from(ctx).inflate(LayoutRes.stockDetailItem, parent, false));
        }
    }
}
