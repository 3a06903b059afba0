/*
 * Shows a six-row summary for a stock whose code starts with one of four fixed prefixes. Titles
 * come from one string array, and values come from a prefix-specific array plus two inserted link
 * entries. initView collects the title and value views by position, and initWithData, which needs
 * them, fills both in step and makes the link entries tappable. Links are drawn through a private
 * URLSpan subclass that hides the underline and opens targets with PageLauncher. The refresh hooks
 * do nothing, since every value comes from resources.
 */
package com.velrodor.market.stock.fragment;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.velrodor.common.PageLauncher;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.sdk.market.StockItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MarketStockSzbSummaryFragment extends MarketBaseFragment {
    /**
     * Six title views and six value views, paired by index; initView must run before initWithData,
     * which writes into them by position.
     */
    private TextView[] mTvTitles;
    private TextView[] mTvValues;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.up_market_stock_factor_tab_gs);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_stock_szb_summary_fragment;
    }

    @Override
    public void initView(View view) {
        mTvTitles = new TextView[]{
                (TextView) view.findViewById(R.id.up_market_title_1),
                (TextView) view.findViewById(R.id.up_market_title_2),
                (TextView) view.findViewById(R.id.up_market_title_3),
                (TextView) view.findViewById(R.id.up_market_title_4),
                (TextView) view.findViewById(R.id.up_market_title_5),
                (TextView) view.findViewById(R.id.up_market_title_6)
        };
        mTvValues = new TextView[]{
                (TextView) view.findViewById(R.id.up_market_value_1),
                (TextView) view.findViewById(R.id.up_market_value_2),
                (TextView) view.findViewById(R.id.up_market_value_3),
                (TextView) view.findViewById(R.id.up_market_value_4),
                (TextView) view.findViewById(R.id.up_market_value_5),
                (TextView) view.findViewById(R.id.up_market_value_6)
        };
    }

    @Override
    public void initWithData(View view, @NonNull StockItem data) {
        // The title array sets how many rows are filled, so it may hold at most six entries, and
        // each value list built below must hold at least as many entries as it does.
        String[] titles =  getResources().getStringArray(R.array.up_market_stock_summary_szb_titles);
        for (int i = 0; i < titles.length; i++) {
            mTvTitles[i].setText(titles[i]);
        }

        List<CharSequence> szbs = new ArrayList<>();
        // The code prefix picks one of four value arrays. Each branch then inserts a paper entry
        // at position 3 and a linked site entry at position 4, so the resource array supplies the
        // rows around them and needs at least three entries for the first insert.
        if (data.code.startsWith("BTC")) {
            szbs.addAll(Arrays.asList(getResources().getStringArray(R.array.up_market_stock_summary_szb_values_1)));
            try {
                SpannableString paperSS = new SpannableString(getString(R.string.up_market_stock_summary_bps));
                String paperEncodeUrl = URLEncoder.encode("https://bitcoin.org/bitcoin.pdf", "utf-8");
                // The span covers the first four characters of the paper label, so that string
                // must be at least four characters long. The target is a custom-scheme link whose
                // url parameter holds the percent-encoded paper address.
                paperSS.setSpan(new NoUnderlineUrlSpan("stockapp://pdf/main?url=" + paperEncodeUrl), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                szbs.add(3, paperSS);
            } catch (UnsupportedEncodingException e) {
            }

            SpannableString urlsSS = new SpannableString("https://bitcoin.org/en\nhttps://www.bitcoin.com");
            // Two links share one string split by a newline. The first span runs from 0 to the
            // first address length, for example 0..22 for a 22-character address, and the second
            // starts one past that, at 23, so the newline itself is not clickable.
            urlsSS.setSpan(new NoUnderlineUrlSpan("https://bitcoin.org/en"), 0, "https://bitcoin.org/en".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            urlsSS.setSpan(new NoUnderlineUrlSpan("https://www.bitcoin.com"), "https://bitcoin.org/en".length() + 1, urlsSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            szbs.add(4, urlsSS);
        } else if (data.code.startsWith("ETH")) {
            szbs.addAll(Arrays.asList(getResources().getStringArray(R.array.up_market_stock_summary_szb_values_2)));
            SpannableString paperSS = new SpannableString(getString(R.string.up_market_stock_summary_bps));
            paperSS.setSpan(new NoUnderlineUrlSpan("https://github.com/ethereum/wiki/wiki/White-Paper"), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            szbs.add(3, paperSS);

            SpannableString urlsSS = new SpannableString("https://www.ethereum.org");
            urlsSS.setSpan(new NoUnderlineUrlSpan("https://www.ethereum.org"), 0, "https://www.ethereum.org".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            szbs.add(4, urlsSS);
        } else if (data.code.startsWith("XRP")) {
            szbs.addAll(Arrays.asList(getResources().getStringArray(R.array.up_market_stock_summary_szb_values_3)));
            try {
                SpannableString paperSS = new SpannableString(getString(R.string.up_market_stock_summary_bps));
                String paperEncodeUrl = URLEncoder.encode("https://ripple.com/files/ripple_consensus_whitepaper.pdf", "utf-8");
                paperSS.setSpan(new NoUnderlineUrlSpan("stockapp://pdf/main?url=" + paperEncodeUrl), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                szbs.add(3, paperSS);
            } catch (UnsupportedEncodingException e) {
            }
            SpannableString urlsSS = new SpannableString("https://ripple.com");
            urlsSS.setSpan(new NoUnderlineUrlSpan("https://ripple.com"), 0, "https://ripple.com".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            szbs.add(4, urlsSS);
        } else if (data.code.startsWith("LTC")) {
            szbs.addAll(Arrays.asList(getResources().getStringArray(R.array.up_market_stock_summary_szb_values_4)));
            // This branch has no paper link, so a plain dash fills position 3 to keep the site
            // entry at position 4.
            szbs.add(3, "--");
            SpannableString urlsSS = new SpannableString("https://litecoin.com\nhttps://litecoin.org");
            urlsSS.setSpan(new NoUnderlineUrlSpan("https://litecoin.com"), 0, "https://litecoin.com".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            urlsSS.setSpan(new NoUnderlineUrlSpan("https://litecoin.org"), "https://litecoin.com".length() + 1, urlsSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            szbs.add(4, urlsSS);
        } else {
            // Unknown prefixes leave the value views as they were, although the titles have
            // already been set above.
            return;
        }

        for (int i = 0; i < titles.length; i++) {
            CharSequence value = szbs.get(i);
            // Only the linked entries need LinkMovementMethod, which routes taps on the text to
            // its URL spans; plain strings are set without it.
            if (value instanceof SpannableString) {
                mTvValues[i].setMovementMethod(LinkMovementMethod.getInstance());
            }
            mTvValues[i].setText(value);
        }
    }

    @Override
    public void startRefreshData(int type) {
    }

    @Override
    public void stopRefreshData() {
    }

    /**
     * Link span drawn without underline; a tap opens its URL through PageLauncher instead of the
     * default URLSpan handling.
     */
    private static class NoUnderlineUrlSpan extends URLSpan {

        NoUnderlineUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call applies the link styling first, and only then is the underline turned
            // off.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            PageLauncher.open(widget.getContext(), getURL());
        }
    }
}
