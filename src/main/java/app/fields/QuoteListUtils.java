/*
 * Static helpers for quote lists and intraday chart data: building and searching StockData lists,
 * merging incremental minute data into stored series, and turning model objects into view items.
 * The merge helpers change the list and Curve objects passed in, and they can return that list,
 * the incoming list or a trimmed copy, so callers must use the returned value. appendMinuteBar
 * wraps a live quote as a one-point day and passes it to mergeTradingDays.
 */
package app.fields;

import android.content.Context;
import android.text.TextUtils;

import com.velrodor.sdk.marketui.view.UPMarketUIConceptView;

import app.market.data.MarketApi;
import app.market.data.StockData;
import app.stock.model.Notice;
import chart6.SignalRenderer;
import geo.Bar;
import model2.Curve;
import model2.Metrics;
import model2.StockBase;

import java.util.ArrayList;
import java.util.List;

public final class QuoteListUtils {

    /**
     * Returns the first element whose code equals code, where TextUtils.equals treats two nulls as
     * equal. A null or empty list, or no match, gives null.
     */
    public static StockData findByCode(List<StockData> list, String code) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (StockData data : list) {
            if (TextUtils.equals(data.code, code)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Builds one StockData for each code, taking market from the same index of types and name from
     * names when names is given. types, and names when present, must be at least as long as codes.
     * A null codes array gives null.
     */
    public static ArrayList<StockData> buildStockList(int[] types, String[] codes, String[] names, int group) {
        if (codes == null) {
            return null;
        }
        ArrayList<StockData> data = new ArrayList<>(codes.length);
        for (int i = 0, n = codes.length; i < n; i++) {
            StockData item = new StockData();
            item.market = types[i];
            item.code = codes[i];
            if (names != null) {
                item.name = names[i];
            }
            item.group = group;
            data.add(item);
        }
        return data;
    }

    /**
     * Parses each type string, and any entry Integer.parseInt rejects stays 0. The result uses
     * group 0 and no names, and typeStrs must not be longer than codes.
     */
    public static ArrayList<StockData> buildStockListFromStrings(String[] typeStrs, String[] codes) {
        if (typeStrs == null) {
            return null;
        }
        int[] types = new int[typeStrs.length];
        for (int i = 0; i < typeStrs.length; i++) {
            try {
                types[i] = Integer.parseInt(typeStrs[i]);
            } catch (NumberFormatException ignored) {}
        }
        return buildStockList(types, codes, null, 0);
    }

    /**
     * Replaces the tail of existing with incoming. Starting from the end, it removes existing
     * points until one has a rank or flag lower than the first incoming point. For example, with
     * existing ranks 1 to 5 and incoming starting at rank 4 with equal flags, ranks 5 and 4 are
     * removed and the incoming points are appended. If the result is longer than maxSize, a new
     * list of the newest maxSize points is returned; otherwise existing is changed in place and
     * returned.
     */
    public static List<Metrics> mergeIntradayPoints(List<Metrics> existing, List<Metrics> incoming, int maxSize) {
        if (incoming == null || incoming.isEmpty()) {
            return existing;
        }
        if (existing == null || existing.isEmpty()) {
            return incoming;
        }
        Metrics first = incoming.get(0);
        for (int i = existing.size() - 1; i >= 0; i--) {
            Metrics metrics = existing.get(i);
            if (metrics.rank < first.rank || metrics.flag < first.flag) {
                break;
            }
            existing.remove(metrics);
        }
        existing.addAll(incoming);
        if (existing.size() > maxSize) {
            return new ArrayList<>(existing.subList(existing.size() - maxSize, existing.size()));
        }
        return existing;
    }

    public static List<Curve> mergeTradingDays(List<Curve> existing, List<Curve> incoming, int maxDays) {
        if (incoming == null || incoming.isEmpty()) {
            return existing;
        }
        if (existing == null || existing.isEmpty()) {
            return incoming;
        }
        // Only the last day of each list is compared. A nonzero count that differs from the stored
        // last day's count means incoming holds new days.
        Curve existDay = existing.get(existing.size() - 1);
        Curve newDay = incoming.get(incoming.size() - 1);
        if (newDay.count != 0 && newDay.count != existDay.count) {
            // New days are appended, and the oldest days are dropped from the front until at most
            // maxDays remain.
            existing.addAll(incoming);
            while (existing.size() > maxDays) {
                existing.remove(0);
            }
            return existing;
        }
        // Otherwise only the last incoming day's points are merged into the last stored day, and
        // any earlier incoming days are ignored.
        Curve.Point[] newPoints = newDay.points;
        if (newPoints == null || newPoints.length == 0) {
            return existing;
        }
        Curve.Point[] existPoints = existDay.points;
        if (existPoints == null || existPoints.length == 0) {
            existDay.points = newPoints;
            return existing;
        }
        Curve.Point lastExist = existPoints[existPoints.length - 1];
        Curve.Point firstNew = newPoints[0];
        // A single point with the same time as the stored last point simply replaces it.
        if (newPoints.length == 1 && lastExist.time == firstNew.time) {
            existPoints[existPoints.length - 1] = firstNew;
            return existing;
        }
        // This scan assumes the new points are in ascending time order. Points older than the
        // stored last point are skipped, and a point with the same time takes the stored last
        // point's slot. Example: stored times end 570, 571 and new times are 570, 571, 572. Then
        // skipNew becomes 1 and aliveExist drops by one, so the merged day ends with 570 from the
        // stored day and 571 and 572 from the new points.
        int skipNew = 0;
        int aliveExist = existPoints.length - 1;
        for (Curve.Point point : newPoints) {
            if (point.time > lastExist.time) {
                break;
            } else if (point.time < lastExist.time) {
                skipNew++;
            } else {
                aliveExist--;
            }
        }
        Curve.Point[] merged = new Curve.Point[aliveExist + 1 + newPoints.length - skipNew];
        System.arraycopy(existPoints, 0, merged, 0, aliveExist + 1);
        System.arraycopy(newPoints, skipNew, merged, aliveExist + 1, newPoints.length - skipNew);
        existDay.points = merged;
        return existing;
    }

    /**
     * Returns a new StockData built from data, with name, market, group, flag and type replaced by
     * MarketApi's record when one is found. The argument itself is not modified.
     */
    public static StockData enrichStock(Context context, StockData data) {
        if (data == null) {
            return null;
        }
        StockData newData = new StockData(data);
        StockData stockBase = MarketApi.fetchStock(context, data.market, data.code);
        if (stockBase != null) {
            newData.name = stockBase.name;
            newData.market = stockBase.market;
            newData.group = stockBase.group;
            newData.flag = stockBase.flag;
            newData.type = stockBase.type;
        }
        return newData;
    }

    /**
     * Maps each bar's count, open and close to the point's key, valueA and valueB. A null list
     * gives an empty list.
     */
    public static List<SignalRenderer.RenderPoint> toMinuteBars(List<Bar> bars) {
        List<SignalRenderer.RenderPoint> points = new ArrayList<>();
        if (bars != null) {
            for (Bar bar : bars) {
                SignalRenderer.RenderPoint point = new SignalRenderer.RenderPoint();
                point.key = bar.count;
                point.valueA = bar.open;
                point.valueB = bar.close;
                points.add(point);
            }
        }
        return points;
    }

    /**
     * Converts each key's notices to concept items: type becomes id, text becomes code and url
     * becomes text. A time of 1 or 2 sets the same colorType, and any other time leaves colorType
     * at its default. Keys with a null or empty list are left out, null notices are skipped, and a
     * null or empty source gives null.
     */
    public static android.util.SparseArray<List<UPMarketUIConceptView.ConceptItem>> toConceptViewMap(
            android.util.SparseArray<List<Notice>> source
    ) {
        if (source == null || source.size() == 0) {
            return null;
        }
        android.util.SparseArray<List<UPMarketUIConceptView.ConceptItem>> target = new android.util.SparseArray<>();
        for (int i = 0; i < source.size(); i++) {
            int key = source.keyAt(i);
            List<Notice> items = source.valueAt(i);
            if (items == null || items.isEmpty()) {
                continue;
            }
            List<UPMarketUIConceptView.ConceptItem> conceptItems = new ArrayList<>();
            for (Notice item : items) {
                if (item == null) {
                    continue;
                }
                UPMarketUIConceptView.ConceptItem conceptItem = new UPMarketUIConceptView.ConceptItem();
                conceptItem.id = item.type;
                conceptItem.code = item.text;
                conceptItem.text = item.url;
                if (item.time == 1) {
                    conceptItem.colorType = 1;
                } else if (item.time == 2) {
                    conceptItem.colorType = 2;
                }
                conceptItems.add(conceptItem);
            }
            target.put(key, conceptItems);
        }
        return target;
    }

    /**
     * Adds one live quote to the last stored day and returns null whenever it can't. That happens
     * when the day list is empty, the last day's count differs from the quote's marketType, the
     * day has no points, or the quote is not exactly the next minute.
     */
    public static List<Curve> appendMinuteBar(List<Curve> days, StockData sortData, int maxDays) {
        if (days == null || days.isEmpty() || sortData == null) {
            return null;
        }
        Curve lastDay = days.get(days.size() - 1);
        if (lastDay.count != sortData.marketType) {
            return null;
        }
        Curve.Point[] lastPoints = lastDay.points;
        if (lastPoints == null || lastPoints.length <= 0) {
            return null;
        }
        Curve.Point lastPoint = lastPoints[lastPoints.length - 1];
        // The same minute is updated in place, and only price and average change.
        if (lastPoint.time == sortData.tradeMinute) {
            lastPoint.price = sortData.price;
            lastPoint.average = sortData.avgPrice;
            return days;
        }
        int quoteTime = sortData.tradeMinute;
        // the new minute may wrap past midnight (1440 minutes a day)
        if (quoteTime - lastPoint.time != 1 && quoteTime + 1440 - lastPoint.time != 1) {
            return null;
        }
        // tradeVolume and tradeValue are cumulative for the day, so the new minute gets the
        // difference from the stored points' totals. Example: stored volumes sum to 1200 and
        // tradeVolume is 1500, so the new point gets 300. A negative difference is clamped to 0.
        long totalVolume = 0L;
        double totalAmount = 0.0;
        for (Curve.Point point : lastPoints) {
            totalVolume += point.volume;
            totalAmount += point.amount;
        }
        Curve.Point newPoint = new Curve.Point();
        newPoint.time = (short) sortData.tradeMinute;
        newPoint.price = sortData.price;
        newPoint.average = sortData.avgPrice;
        StockData.StockStats stats = sortData.stats;
        if (stats != null) {
            newPoint.ma5 = (long) stats.ma5;
            newPoint.ma10 = (long) stats.ma10;
        }
        newPoint.volume = Math.max(sortData.tradeVolume - totalVolume, 0L);
        newPoint.amount = Math.max(sortData.tradeValue - totalAmount, 0.0);
        // The wrapper day uses the same count as the stored day, so mergeTradingDays takes its
        // point-merge path instead of appending a new day.
        Curve newDay = new Curve();
        newDay.count = sortData.marketType;
        newDay.scale = sortData.closePrice;
        newDay.points = new Curve.Point[] { newPoint };
        List<Curve> dayList = new ArrayList<>(1);
        dayList.add(newDay);
        return mergeTradingDays(days, dayList, maxDays);
    }

}
