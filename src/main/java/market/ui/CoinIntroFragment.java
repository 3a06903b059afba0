/*
 * Shows a fixed six-row introduction for a digital coin. Label views are filled from one string
 * array, and value views from a per-coin array plus two inserted link rows. showCoinInfo does the
 * rendering: setPageStock calls it for the first non-null stock while resumed, and loadData(1)
 * calls it for the stored pageStock. The coin is chosen by the prefix of the stock code (BTC, ETH,
 * XRP or LTC). Link rows use the nested URLSpan subclass, so taps go through SchemeUrlHandler.
 */
package market.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.R;
import app.market.data.StockData;
import app.ui3.CallbackBaseActivity;
import app.ui3.SchemeUrlHandler;

/**
 * 数字货币介绍界面
 */
public class CoinIntroFragment extends CallbackBaseActivity {

    /**
     * Filled by initView in matching order, so row i of showCoinInfo writes labels[i] and
     * values[i]; both hold six views and the title array must not be longer.
     */
    private TextView[] labels;
    private TextView[] values;

    @Override
    public void onPauseHook() {
    }

    @Override
    public void setPageStock(StockData stockData) {
        // Captured before the super call replaces this.pageStock, so only the first non-null data
        // renders at once, and only when resumed. Later updates rely on loadData(1).
        boolean isFirst = this.pageStock == null && stockData != null;
        super.setPageStock(stockData);
        if (isFirst && isResumedState()) {
            showCoinInfo(stockData);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.y7;
    }

    @Override
    public String getPageNameFor(Context ctx) {
        return ctx.getString(R.string.Rh);
    }

    @Override
    public void initView(View root) {
        labels = new TextView[6];
        labels[0] = (TextView) root.findViewById(R.id.kD);
        labels[1] = (TextView) root.findViewById(R.id.qD);
        labels[2] = (TextView) root.findViewById(R.id.rD);
        labels[3] = (TextView) root.findViewById(R.id.sD);
        labels[4] = (TextView) root.findViewById(R.id.tD);
        labels[5] = (TextView) root.findViewById(R.id.uD);
        values = new TextView[6];
        values[0] = (TextView) root.findViewById(R.id.CG);
        values[1] = (TextView) root.findViewById(R.id.IG);
        values[2] = (TextView) root.findViewById(R.id.JG);
        values[3] = (TextView) root.findViewById(R.id.KG);
        values[4] = (TextView) root.findViewById(R.id.LG);
        values[5] = (TextView) root.findViewById(R.id.MG);
    }

    @Override
    public void loadData(int type) {
        if (type == 1) {
            if (pageStock != null) {
                showCoinInfo(pageStock);
            }
        }
    }

    /**
     * Assumes the per-coin array plus the two inserted rows gives at least as many entries as
     * there are titles, because coinInfos.get(i) is indexed by title position.
     */
    public void showCoinInfo(StockData stockData) {
        String[] titles = getResources().getStringArray(R.array.k0);
        for (int i = 0; i < titles.length; i++) {
            labels[i].setText(titles[i]);
        }
        List<CharSequence> coinInfos = new ArrayList<>();
        if (stockData.code.startsWith("BTC")) {
            coinInfos.addAll(Arrays.asList(getResources().getStringArray(R.array.l0)));
            try {
                // The span covers characters 0 to 4 of this string resource, so that string needs
                // at least four characters.
                SpannableString span = new SpannableString(getString(R.string.aj));
                // The PDF address is percent-encoded so that its colon and slashes survive as one
                // value of the url query parameter of the in-app scheme link. UTF-8 is a charset
                // every Java platform must support, so the catch below does not run in practice.
                String link = URLEncoder.encode("https://bitcoin.org/bitcoin.pdf", "utf-8");
                span.setSpan(new LinkSpan("stockapp://pdf/main?url=" + link), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Inserting at 3 shifts the fourth and later array entries down one row.
                coinInfos.add(3, span);
            } catch (UnsupportedEncodingException e) {
                // Ignored
            }
            SpannableString span = new SpannableString("https://bitcoin.org/en\nhttps://www.bitcoin.com");
            // The first address is 22 characters (offsets 0 to 22) and the newline sits at 22, so
            // the second span runs from 23 to the end; each line of the two-line value is its own
            // link.
            span.setSpan(new LinkSpan("https://bitcoin.org/en"), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new LinkSpan("https://www.bitcoin.com"), 23, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            coinInfos.add(4, span);
        } else if (stockData.code.startsWith("ETH")) {
            coinInfos.addAll(Arrays.asList(getResources().getStringArray(R.array.m0)));
            SpannableString span = new SpannableString(getString(R.string.aj));
            // Here the white paper link is a plain https address, so no encoding step is needed.
            span.setSpan(new LinkSpan("https://github.com/ethereum/wiki/wiki/White-Paper"), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            coinInfos.add(3, span);
            span = new SpannableString("https://www.ethereum.org");
            span.setSpan(new LinkSpan("https://www.ethereum.org"), 0, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            coinInfos.add(4, span);
        } else if (stockData.code.startsWith("XRP")) {
            coinInfos.addAll(Arrays.asList(getResources().getStringArray(R.array.n0)));
            try {
                SpannableString span = new SpannableString(getString(R.string.aj));
                String link = URLEncoder.encode("https://ripple.com/files/ripple_consensus_whitepaper.pdf", "utf-8");
                span.setSpan(new LinkSpan("stockapp://pdf/main?url=" + link), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                coinInfos.add(3, span);
            } catch (UnsupportedEncodingException e) {
                // Ignored
            }
            SpannableString span = new SpannableString("https://ripple.com");
            span.setSpan(new LinkSpan("https://ripple.com"), 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            coinInfos.add(4, span);
        } else if (stockData.code.startsWith("LTC")) {
            coinInfos.addAll(Arrays.asList(getResources().getStringArray(R.array.o0)));
            // There is no white paper row for this coin; a plain dash fills row 3 and, being a
            // String, gets no link handling below.
            coinInfos.add(3, "--");
            SpannableString span = new SpannableString("https://litecoin.com\nhttps://litecoin.org");
            span.setSpan(new LinkSpan("https://litecoin.com"), 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new LinkSpan("https://litecoin.org"), 21, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            coinInfos.add(4, span);
        } else {
            // Unknown coin: the labels are already set, but the values keep whatever they showed
            // before.
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            CharSequence value = coinInfos.get(i);
            // LinkMovementMethod is what lets taps on a span reach LinkSpan.onClick; plain text
            // rows skip it.
            if (value instanceof SpannableString) {
                values[i].setMovementMethod(LinkMovementMethod.getInstance());
            }
            values[i].setText(value);
        }
    }


    /**
     * A URLSpan whose click hands the stored address to SchemeUrlHandler.openUrl, so in-app scheme
     * links and https addresses go through the same handler.
     */
    private static class LinkSpan extends URLSpan {

        LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            Context ctx = widget.getContext();
            SchemeUrlHandler.openUrl(ctx, getURL());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after super, so the link color set there stays while the underline is removed.
            ds.setUnderlineText(false);
        }
    }
}
