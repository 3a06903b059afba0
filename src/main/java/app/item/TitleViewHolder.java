/*
 * Search result row that shows an item's title with highlight spans and opens the item's skipUrl
 * when the row is tapped. bind stores the item in a field that onClick reads later, so before any
 * bind a tap only records the page view. In live mode the title is masked before spans are
 * applied: first the text of the first stock keyword range, then sensitive content over the whole
 * string. A missing item or content, or empty text, hides the title view.
 */
package app.item;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.market.ui3.ViewIds;
import app.stat.TeachStatManager;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;
import search.result.SearchItem;
import search.result.TextContent;
import ui.input.StockNameMasker;

public class TitleViewHolder extends SpanHolder<SearchItem> implements View.OnClickListener {
    private TextView titleView;

    /**
     * Set on each bind and read by onClick; null until the first bind or after binding null.
     */
    protected SearchItem item;

    public TitleViewHolder(View itemView, Listener listener) {
        super(itemView, listener);
        titleView = (TextView) itemView.findViewById(ViewIds.title);
        itemView.setOnClickListener(this);
    }

    public void bind(SearchItem item) {
        this.item = item;

        Context context = itemView.getContext();

        if (item != null && item.content != null && !TextUtils.isEmpty(item.content.text)) {
            String str = item.content.text;

            // Masking runs only for titles longer than two characters; shorter ones are shown as
            // they are.
            if (SecretConfig.liveMode && !TextUtils.isEmpty(str) && str.length() > 2) {
                // 先对第一个关键词脱敏
                String stockKeyword = null;
                if (item.content.stockKeywords != null && item.content.stockKeywords.length > 0) {
                    // Only the first stock keyword range is masked by name. For example, startPos
                    // 3 and length 4 take characters 3 to 6 of the title. The range must lie
                    // within the text, or it is skipped.
                    TextContent.HighlightRange stockKeywordRange = item.content.stockKeywords[0];
                    if (stockKeywordRange != null) {
                        int start = stockKeywordRange.startPos;
                        int end = start + stockKeywordRange.length;
                        if (start >= 0 && start <= end && end <= str.length()) {
                            stockKeyword = str.substring(start, end);
                        }
                    }
                }
                // An empty or out-of-range keyword skips the name mask, but the sensitive-content
                // mask below still runs.
                if (!TextUtils.isEmpty(stockKeyword)) {
                    str = StockNameMasker.maskText(str, stockKeyword);
                }

                // 内容脱敏
                str = StockNameMasker.maskSensitive(str);
            }

            SpannableString spannableString = new SpannableString(str);
            // Highlights are applied to the string after any masking.
            applyHighlights(context, spannableString, item.content, 0);
            titleView.setText(spannableString);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        if (item != null) {
            SchemeUrlHandler.openUrl(context, item.skipUrl);
            // The listener hears of a finished action only when an item was bound and its URL
            // opened.
            if (listener != null) {
                listener.onActionDone();
            }
        }

        // 点击事件埋点
        TeachStatManager.trackPageView("syy009");
    }
}
