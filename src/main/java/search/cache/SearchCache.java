/*
 * Keeps an in-memory index of securities, keyed by UPMarketDataCache.quoteKey of market and code,
 * for local search. refresh rebuilds the index on a background thread through ThreadUtils. The
 * rebuild reuses existing SearchEntry objects for keys still listed and drops keys that are no
 * longer listed. search scans every entry, clears its last match and collects those that
 * SearchEntry.match accepts. Both methods are synchronized on the cache, so a search never sees a
 * half-built map. The returned entries are shared, and the next search overwrites their match
 * fields.
 */
package search.cache;

import android.text.TextUtils;
import android.util.SparseArray;

import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.velrodor.base.utils.ThreadUtils;

public class SearchCache {

    private SparseArray<SearchEntry> items;

    public SearchCache() {
        this.items = new SparseArray<>();
    }

    /**
     * An entry that is reused keeps its old name and derived fields even if sec.name has changed.
     */
    private synchronized void rebuildItems(List<Security> securities) {
        // The copy is needed because items is cleared before the new list is read.
        SparseArray<SearchEntry> previous = new SparseArray<>();
        if (this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); ++i) {
                previous.put(this.items.keyAt(i), this.items.valueAt(i));
            }
        }
        this.items.clear();
        if ((securities != null) && !securities.isEmpty()) {
            Iterator<Security> it = securities.iterator();

            while (it.hasNext()) {
                SearchCache.Security sec = it.next();
                if (sec == null) {
                    continue;
                }

                // With two securities on the same key, the later one replaces the earlier one,
                // since previous holds only the old map.
                int key = UPMarketDataCache.quoteKey(sec.market, sec.code);
                SearchEntry cached = previous.get(key);
                if (cached != null) {
                    this.items.put(key, cached);
                } else if (!TextUtils.isEmpty(sec.name)) {
                    this.items.put(key, new SearchEntry(sec.market, sec.code, sec.name));
                } else {
                    // Without a name, the entry can match only on its code.
                    this.items.put(key, new SearchEntry(sec.market, sec.code));
                }
            }
        }
    }

    public synchronized List<SearchEntry> search(String query) {
        ArrayList<SearchEntry> entries = new ArrayList<>();

        for (int i = 0; i < this.items.size(); ++i) {
            SearchEntry entry = this.items.valueAt(i);
            // Reset comes first because match writes the match fields only when it succeeds.
            entry.reset();
            if (entry.match(query)) {
                entries.add(entry);
            }
        }

        return entries;
    }

    public void refresh(final List<SearchCache.Security> securities) {
        // Returns at once, and searches that take the lock before this task runs still see the old
        // entries.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                SearchCache.this.rebuildItems(securities);
            }
        });
    }

    public static class Security {
        public int market;
        public String code;
        public String name;

        public Security(int market, String code, String name) {
            this.market = market;
            this.code = code;
            this.name = name;
        }
    }
}
