/*
 * Builds search data for list items from their names and turns dividend records into indexed
 * items. buildIndex attaches a SearchableText to item.group. It holds the space-free lowercase
 * name and, when CommonUtils.extractLowerCase returns text, the joined form, initials,
 * space-separated segments and each segment's start offset. toSearchItems copies each non-null
 * dividend into a ListItem and indexes it.
 */
package app.search2;

import app.chart.CommonUtils;
import app.garlazo.item.ListItem;
import app.garlazo.item.SearchableText;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model2.StockReport;

public class SearchIndexer {

    /**
     * 为名称建立小写、拼音及首字母索引
     *
     * @param item 需要检索的数据
     */
    public static void buildIndex(ListItem item) {
        // Any exception is swallowed; group is assigned last, so a failure leaves item.group
        // unchanged.
        try {
            if (item != null && !TextUtils.isEmpty(item.name)) {
                SearchableText st = new SearchableText();
                st.setCode = item.market;
                st.code = item.code;
                st.name = item.name;
                // Lowercased with Locale.CHINA and stripped of spaces before the segmented form is
                // derived.
                final String key = st.name.toLowerCase(Locale.CHINA).replace(" ", "");
                st.lowerName = key;
                final String pinyin = CommonUtils.extractLowerCase(key, " ");
                if (!TextUtils.isEmpty(pinyin)) {
                    st.pinyin = pinyin.replace(" ", "");
                    st.initials = CommonUtils.initials(pinyin, " ");
                    final String[] segs = pinyin.split(" ");
                    if (segs.length > 0) {
                        // Offsets index into the joined string; empty segments add no length.
                        // Example: segments "ab", "", "c" give offsets [0, 2, 2].
                        final int[] position = new int[segs.length];
                        int pos = 0;
                        for (int i = 0; i < segs.length; i++) {
                            position[i] = pos;
                            if (!TextUtils.isEmpty(segs[i])) {
                                pos += segs[i].length();
                            }
                        }
                        st.initialWords = segs;
                        st.initialOffsets = position;
                    }
                }
                item.group = st;
            }
        } catch (final Exception e) {
            // ignore
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty input; null entries are skipped, so the
     * result can be shorter than the input.
     */
    public static List<ListItem> toSearchItems(List<StockReport.Dividend> dividendList) {
        List<ListItem> result = null;
        if (dividendList != null && !dividendList.isEmpty()) {
            result = new ArrayList<>();
            for (StockReport.Dividend dividend : dividendList) {
                if (dividend != null) {
                    ListItem item = new ListItem();
                    item.market = dividend.market;
                    item.code = dividend.code;
                    item.name = dividend.name;
                    item.type = dividend.type;
                    item.subType = dividend.subType;
                    item.status = dividend.status;
                    item.tag = dividend.tag;
                    item.extra = dividend.extra;
                    buildIndex(item);
                    result.add(item);
                }
            }
        }
        return result;
    }
}
