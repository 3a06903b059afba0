/*
 * Keeps one shared, lazily built list of index stocks, read from three parallel resource arrays,
 * together with the currently selected entry, and tells listeners when the selection changes.
 * Every public method calls load first, so the first caller's Context fills the list and later
 * calls reuse it. Listeners are held weakly, so registering does not keep them alive; register
 * calls back every live listener right away, not just the new one.
 */
package app.market.optional;

import android.content.Context;
import android.content.res.Resources;

import app.fields.QuoteListUtils;
import app.market.data.StockData;
import app.res.ArrayRes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupCache {

    private static List<StockData> groups;
    private static StockData current;
    // 弱引用持有监听者，已回收的在通知时移除
    private static List<WeakReference<GroupListener>> listeners = new ArrayList<>();

    public static void register(Context context, GroupListener listener) {
        load(context);
        listeners.add(new WeakReference<>(listener));
        notifyListeners();
    }

    public static StockData getCurrent(Context context) {
        load(context);
        return current;
    }

    public static List<StockData> getAll(Context context) {
        load(context);
        return groups;
    }

    /**
     * Runs only while groups is null; current starts as the first entry, so the resource arrays
     * must yield at least one stock or get(0) throws.
     */
    private static void load(Context context) {
        if (groups == null) {
            final Resources res = context.getResources();
            groups = QuoteListUtils.buildStockList(
                    res.getIntArray(ArrayRes.up_market_optional_index_markets),
                    res.getStringArray(ArrayRes.up_market_optional_index_codes),
                    res.getStringArray(ArrayRes.up_market_optional_index_names),
                    5);
            current = groups.get(0);
        }
    }

    /**
     * Walks the list with an Iterator so that references whose listener was collected can be
     * removed during the same pass.
     */
    private static void notifyListeners() {
        Iterator<WeakReference<GroupListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            GroupListener listener = iterator.next().get();
            if (listener == null) {
                iterator.remove();
            } else {
                listener.onGroupChanged(current);
            }
        }
    }

    /**
     * A stock not in the list is ignored without a callback; membership is decided by
     * List.contains, that is by StockData equals.
     */
    public static void select(Context context, StockData data) {
        load(context);
        if (groups.contains(data)) {
            GroupCache.current = data;
            notifyListeners();
        }
    }

    public interface GroupListener {
        void onGroupChanged(StockData group);
    }
}
