/*
 * Holds process-wide static caches for market data: quotes keyed by market and code, trading
 * sessions, trade calendars, calendar snapshots, expiry times, server address lists and code
 * aliases. The caches lock on their own objects, and the address lists lock on the class. Quotes
 * fill StockBase objects through fillQuotes and copyQuoteFields, which also derive ratios from the
 * price. A new calendar version drops that type's calendar snapshot and evicts every quote.
 * Address lists load lazily from AddressStore, are saved through it, and can have their retry
 * counts updated in memory and in storage.
 */
package com.velrodor.sdk.market.internal;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;

import com.velrodor.taf.protocol.HQSys.TradeCale;

import app.address.DebugConfig;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.taf.DeviceInfo;
import hashing.KeyBuilder;
import model2.MarketDataSnapshot;
import model2.ServerEndpoint;
import model2.StockBase;
import app.player2.PlayerSettings;
import app.quote2.QuoteConverter;
import storage.AddressStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UPMarketDataCache {
    /**
     * Holds at most 500 quotes keyed by quoteKey(market, code); it is emptied whenever a calendar
     * version changes.
     */
    private static final LruCache<Integer, PlayerSettings> quoteCache = new LruCache(500);
    private static final SparseArray<Map<String, MarketDataSnapshot>> calendarCache = new SparseArray();
    private static final SparseArray<short[][]> periodCache = new SparseArray();
    /**
     * Keyed by QuoteConverter.joinKey(market, years, flags).
     */
    private static final Map<String, short[][]> periodCacheByKey = new HashMap();
    /**
     * Absolute expiry per type in elapsedRealtime milliseconds, which wall-clock changes do not
     * move.
     */
    private static final SparseArray<Long> expireTimes = new SparseArray();
    private static final SparseArray<Long> calendarVersions = new SparseArray();
    /**
     * One list serves type 1 and the other serves every other type. Both load lazily from
     * AddressStore and are refilled in place on save under the class lock.
     */
    private static List<ServerEndpoint> tradeDates = null;
    private static List<ServerEndpoint> secondTradeDates = null;
    private static final KeyBuilder keyBuilder = KeyBuilder.create();
    /**
     * For each exchange type, a date-indexed map into a linked list of calendar days.
     */
    private static final SparseArray<SparseArray<TradeDayNode>> tradeCalendars = new SparseArray();
    /**
     * Built once by splitting the literal on underscores; each element is one code string.
     */
    public static HashSet<String> bjStockCodes = new HashSet<String>() {
        {
            this.addAll(Arrays.asList("430047_430090_430198_430418_430489_430510_830799_830832_830839_830946_830964_831010_831039_831370_831445_831726_831768_831856_831961_832000_832225_832278_832317_832566_832735_832885_833266_833427_833509_833523_833819_833874_833994_834021_834415_834475_834599_834682_834765_835174_835184_835185_835305_835368_835508_835640_835670_836077_836149_836239_836263_836433_836675_836826_837212_837242_837344_838030_838163_838275_839167_839729_839946_871396_871553_871642_872925_836892".split("_")));
        }
    };
    private static final Object lock = new Object();
    /**
     * Every entry passed to saveCodeAliases.
     */
    private static final HashMap<String, String> codeAliases = new HashMap();
    /**
     * Only entries whose key was absent from the previously saved key list.
     */
    private static final HashMap<String, String> codeMigrations = new HashMap();

    /**
     * Stores now plus keepAlive, so getExpireRemaining counts down from keepAlive; with keepAlive
     * 30000, a read 10000 ms later gives 20000.
     */
    public static void setExpireTime(int techId, long keepAlive) {
        synchronized(expireTimes) {
            expireTimes.put(techId, SystemClock.elapsedRealtime() + keepAlive);
        }
    }

    /**
     * The key is built from market and code, as fillQuotes looks up by stock market and code.
     */
    static void putQuote(PlayerSettings setting) {
        synchronized(quoteCache) {
            quoteCache.put(quoteKey(setting.market, setting.code), setting);
        }
    }

    /**
     * A null array is ignored, so a lookup miss still reaches the default-period fallback.
     */
    public static void putPeriodByKey(int marketId, int years, int flags, short[][] times) {
        if (times != null) {
            synchronized(periodCacheByKey) {
                periodCacheByKey.put(QuoteConverter.joinKey(marketId, years, flags), times);
            }
        }
    }

    public static void putPeriod(int marketId, short[][] times) {
        if (times != null) {
            synchronized(periodCache) {
                periodCache.put(marketId, times);
            }
        }
    }

    /**
     * Copies cached quotes into the given stocks and returns a request for the ones not cached, or null.
     */
    public static <T extends StockBase> QueryParams fillQuotes(List<T> base, QueryParams params) {
        QueryParams fill = null;
        // Stocks with an empty code are neither filled nor requested. params is read only on the
        // first miss, to copy its offline flag and reason into the new request.
        if (base != null && !base.isEmpty()) {
            for (T stock : base) {
                if (!TextUtils.isEmpty(stock.code)) {
                    PlayerSettings playerSettings = getCachedQuote(stock.market, stock.code);
                    if (playerSettings != null) {
                        copyQuoteFields(stock, playerSettings);
                    } else {
                        if (fill == null) {
                            fill = new QueryParams();
                            fill.setOffline(params.isOfflineOnly(), params.getReason());
                        }

                        fill.addField(stock.market, stock.code);
                    }
                }
            }
        }

        return fill;
    }

    /**
     * Called under the calendarVersions lock; it then takes the calendarCache and quoteCache locks
     * one after the other.
     */
    private static void invalidate(int hqType) {
        synchronized(calendarCache) {
            if (calendarCache.get(hqType) != null) {
                calendarCache.remove(hqType);
            }
        }

        synchronized(quoteCache) {
            quoteCache.evictAll();
        }
    }

    /**
     * Every ratio below is computed only when its divisor is nonzero. For example, factor 10 and
     * dtsy 4 give endPositionRatio 2.5.
     */
    private static void copyQuoteFields(StockBase base, PlayerSettings playerSettings) {
        if (playerSettings != null) {
            double factor = base.nowPrice;
            // Only an exact 0.0 factor falls back, to the previous close the quote fills.
            if (factor == 0.0) {
                factor = base instanceof StockData ? ((StockData) base).preClose : base.prevClose;
            }

            // A name or nonzero type already on the stock wins over the cached value.
            if (TextUtils.isEmpty(base.name)) {
                base.name = playerSettings.name;
            }

            base.subtitle = playerSettings.nameEx;
            base.category = playerSettings.category;
            base.width = playerSettings.precise;
            base.rotation = playerSettings.subCategory;
            if (base.type == 0) {
                base.type = playerSettings.type;
            }

            // The sub kind and the security type are fields of the app's quote only.
            if (base instanceof StockData) {
                ((StockData) base).subType = playerSettings.subType;
                ((StockData) base).stockType = playerSettings.type;
                // The K-line's turnover divides by the share count, the money-flow charts by the float shares.
                ((StockData) base).totalShares = playerSettings.totalShares;
                ((StockData) base).baseValue = playerSettings.circulationShares;
            }
            base.startPosition = playerSettings.netValue;
            base.scaleMode = playerSettings.currency;
            if (playerSettings.dtsy != 0.0) {
                base.endPositionRatio = factor / playerSettings.dtsy;
            }

            // pe divides by mgsyTtm, else by mgsy, else copies peTtm unchanged.
            if (playerSettings.mgsyTtm != 0.0) {
                // For example, price 20 and mgsyTtm 0.5 give pe 40.
                base.pe = factor / playerSettings.mgsyTtm;
            } else if (playerSettings.mgsy != 0.0) {
                base.pe = factor / playerSettings.mgsy;
            } else {
                base.pe = playerSettings.peTtm;
            }

            // Same fallback pattern as pe with a single divisor: price divided by mgsyBase, else
            // peStatic unchanged.
            if (playerSettings.mgsyBase != 0.0) {
                base.brightnessRatio = factor / playerSettings.mgsyBase;
            } else {
                base.brightnessRatio = playerSettings.peStatic;
            }

            // Uses the netValue copied into startPosition above, so that copy must stay before
            // this line; price 12 and netValue 4 give pb 3.
            if (base.startPosition != 0.0) {
                base.pb = factor / base.startPosition;
            }

            // With circulation shares 1,000,000 and factor 12.5, the float market values below
            // become 12,500,000.
            base.duration = playerSettings.totalShares;
            base.bufferedPosition = playerSettings.circulationShares;
            base.lastPosition = playerSettings.mgsy;
            // For the listed category values, the market values keep their previous values. The
            // inputs come from the two lines above, so the order matters.
            if (base instanceof StockData && playerSettings.category != 5 && playerSettings.category != 6 && playerSettings.category != 7 && playerSettings.category != 8 && playerSettings.category != 28 && playerSettings.category != 29) {
                // The list pages and their sort read each also under its other names.
                ((StockData) base).marketValue = ((StockData) base).floatMarketValue = ((StockData) base).circulationMarketValue = base.bufferedPosition * factor;
                ((StockData) base).totalValue = ((StockData) base).totalMarketValue = base.duration * factor;
            }

            base.muted = playerSettings.marginEnabled;
            base.fullscreen = playerSettings.securitiesEnabled;
            base.target = playerSettings.target;
            // A null or empty tag array leaves firstTrack and tracks as they were.
            if (playerSettings.tags != null && playerSettings.tags.length > 0) {
                base.firstTrack = playerSettings.tags[0];
                base.tracks = playerSettings.tags;
            }

            // Both audio flags get the same value.
            base.initialHasAudio = base.hasAudio = playerSettings.diffRight;
            base.hasVideo = playerSettings.cdr;
            base.live = playerSettings.gdr;
            base.autoPlay = playerSettings.ipoPrime;
            base.loop = playerSettings.ipoFlag;
            base.bitrate = playerSettings.ipoDate;
            base.fxj = playerSettings.fxj;
            base.maxBitrate = playerSettings.fxgb;
            base.progress = playerSettings.divideTtm;
            base.scale = playerSettings.divideLfy;
            base.zoom = playerSettings.divideRateTtm;
            // rate is the quote's own rise speed (the trend tab's column 5), so the LFY dividend rate is not copied over it.
            base.errorCode = playerSettings.unit;
            base.zdLimit = playerSettings.zdLimit;
            base.showControls = playerSettings.deficit;
            base.showTitle = playerSettings.proControl;
            base.enableGesture = playerSettings.switchOn;
            base.attributes = playerSettings.relationStocks;
            base.offset = playerSettings.zczb;
            base.language = playerSettings.industryBlockCode;
            base.industryBlockName = playerSettings.industryBlockName;
            base.dirty = playerSettings.flagged;
            base.mode = playerSettings.endDate;
            base.relationBlockId = playerSettings.relationBlockId;
            base.startPositionValue = playerSettings.netValue;
            base.leftGain = playerSettings.jzcsyl;
            base.rightGain = playerSettings.yszzl3y;
            base.balance = playerSettings.jlrzzl3y;
            base.flip = playerSettings.cas;
            base.mirror = playerSettings.vcm;
            base.repeat = playerSettings.pos;
            base.endRatio = playerSettings.openHighLimitPrice;
            base.startRatio = playerSettings.openLowLimitPrice;
            base.hdr = playerSettings.lxbd;
            base.drm = playerSettings.tszlsr;
            base.encrypted = playerSettings.targetFlag;
            base.regist = playerSettings.regist;
        }
    }

    /**
     * Order: a debug override, then the best entry of the stored list, then the best entry of the
     * DeviceUtil server list. custom is matched against each entry's secondLevel flag. Returns
     * null when nothing matches.
     */
    public static ServerEndpoint getStockInfo(Context context, boolean custom, int type) {
        ServerEndpoint addr = DebugConfig.getAddress(context, type);
        if (addr != null) {
            return addr;
        } else {
            addr = findStockInfo(loadTradeDates(context, type), custom);
            if (addr != null) {
                return addr;
            } else {
                addr = findStockInfo(DeviceUtil.getServerList(context, type), custom);
                return addr != null ? addr : null;
            }
        }
    }

    /**
     * Each list is read from the store once per process. A copy is returned, so callers cannot
     * change the cached list.
     */
    public static List<ServerEndpoint> loadTradeDates(Context context, int type) {
        synchronized(UPMarketDataCache.class) {
            if (type == 1) {
                if (secondTradeDates == null) {
                    secondTradeDates = AddressStore.getInstance(context).getAddresses(DeviceInfo.isTestEnvironment(context), type);
                }

                return new ArrayList(secondTradeDates);
            } else {
                if (tradeDates == null) {
                    tradeDates = AddressStore.getInstance(context).getAddresses(DeviceInfo.isTestEnvironment(context), type);
                }

                return new ArrayList(tradeDates);
            }
        }
    }

    /**
     * Picks the entry with the lowest priority value among those whose active flag matches.
     */
    private static ServerEndpoint findStockInfo(List<ServerEndpoint> list, boolean udp) {
        if (list != null && !list.isEmpty()) {
            synchronized(UPMarketDataCache.class) {
                ServerEndpoint findSock = null;

                for (ServerEndpoint info : list) {
                    // The comparison is strict, so ties keep the earlier entry; retry counts 2, 0,
                    // 0 pick the second entry.
                    if (info.secondLevel == udp && (findSock == null || info.retryCount < findSock.retryCount)) {
                        findSock = info;
                    }
                }

                return findSock;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns 0 for a type never set, and a negative value once the expiry has passed.
     */
    static long getExpireRemaining(int type) {
        synchronized(expireTimes) {
            Long expire = expireTimes.get(type);
            return expire != null ? expire - SystemClock.elapsedRealtime() : 0L;
        }
    }

    public static Map<String, MarketDataSnapshot> getCalendarMap(int hqType) {
        synchronized(calendarCache) {
            return calendarCache.get(hqType);
        }
    }

    private static PlayerSettings getCachedQuote(int marketId, String stockCode) {
        synchronized(quoteCache) {
            return quoteCache.get(quoteKey(marketId, stockCode));
        }
    }

    /**
     * Takes no lock itself; its only caller holds the periodCacheByKey lock. A miss falls back to
     * DeviceUtil's default, which is not stored back into the cache.
     */
    private static short[][] loadPeriodByKey(String key) {
        short[][] times = periodCacheByKey.get(key);
        if (times == null) {
            times = DeviceUtil.loadDefaultPeriod(key);
        }

        return times;
    }

    static TradeDayNode findTradeDayNode(int date, int exch) {
        synchronized(tradeCalendars) {
            SparseArray<TradeDayNode> tree = tradeCalendars.get(exch);
            return tree != null ? tree.get(date) : null;
        }
    }

    /**
     * A nonzero flags value first tries a key that encodes market and flags, and falls back to the
     * plain market id when that gives nothing.
     */
    static short[][] getPeriod(int marketId, int flags) {
        synchronized(periodCache) {
            short[][] times = loadPeriod(flags != 0 ? QuoteConverter.encodeDateKey(marketId, flags) : marketId);
            if (times == null) {
                return loadPeriod(marketId);
            }

            return times;
        }
    }

    static short[][] getPeriodByKey(int marketId, int years, int flags) {
        synchronized(periodCacheByKey) {
            String key = QuoteConverter.joinKey(marketId, years, flags);
            return loadPeriodByKey(key);
        }
    }

    private static short[][] loadPeriod(int i) {
        short[][] times = periodCache.get(i);
        if (times == null) {
            times = DeviceUtil.getDefaultPeriod(i);
        }

        return times;
    }

    /**
     * A null code gives 0 for every market, so such entries share one slot. The lock is needed
     * because one shared keyBuilder is reset, filled and built for each call.
     */
    public static int quoteKey(int mkt, String code) {
        if (code == null) {
            return 0;
        } else {
            synchronized(keyBuilder) {
                keyBuilder.reset();
                keyBuilder.appendInt(mkt);
                keyBuilder.appendString(code);
                return keyBuilder.build().value();
            }
        }
    }

    /**
     * Merges by type: the given types are replaced and all others are kept.
     */
    public static void putCalendarMaps(SparseArray<Map<String, MarketDataSnapshot>> maps) {
        if (maps.size() != 0) {
            synchronized(calendarCache) {
                for(int i = 0; i < maps.size(); ++i) {
                    calendarCache.put(maps.keyAt(i), maps.valueAt(i));
                }

            }
        }
    }

    /**
     * The memory list changes only when the store reports success. It is cleared and refilled in
     * place, so null dates leave it empty. Type 0 is passed to the store, while the memory list is
     * the one loadTradeDates uses for every type other than 1.
     */
    public static boolean saveTradeDates(Context context, List<ServerEndpoint> dates) {
        boolean saved = AddressStore.getInstance(context).saveAddresses(dates, DeviceInfo.isTestEnvironment(context), 0);
        if (saved) {
            synchronized(UPMarketDataCache.class) {
                if (tradeDates == null) {
                    tradeDates = new ArrayList();
                } else {
                    tradeDates.clear();
                }

                if (dates != null) {
                    tradeDates.addAll(dates);
                }
            }
        }

        return saved;
    }

    /**
     * Same as saveTradeDates, but for the type 1 list, with type 1 passed to the store.
     */
    public static boolean saveSecondTradeDates(Context context, ArrayList<ServerEndpoint> dates) {
        boolean saved = AddressStore.getInstance(context).saveAddresses(dates, DeviceInfo.isTestEnvironment(context), 1);
        if (saved) {
            synchronized(UPMarketDataCache.class) {
                if (secondTradeDates == null) {
                    secondTradeDates = new ArrayList();
                } else {
                    secondTradeDates.clear();
                }

                if (dates != null) {
                    secondTradeDates.addAll(dates);
                }
            }
        }

        return saved;
    }

    /**
     * A local endpoint is searched in DeviceUtil's list for its priority; any other endpoint is
     * searched in the cached list picked by whether its priority is 1. The first equal entry gets
     * the new retry count, which changes what findStockInfo picks. Only non-local matches are then
     * written to the store, outside the class lock.
     */
    public static void updateSortOrder(Context context, ServerEndpoint socket, int sortOrder) {
        if (socket != null) {
            ServerEndpoint find = null;
            synchronized(UPMarketDataCache.class) {
                List<ServerEndpoint> list = null;
                if (socket.isLocal) {
                    list = DeviceUtil.getServerList(context, socket.priority);
                } else if (socket.priority == 1) {
                    list = secondTradeDates;
                } else {
                    list = tradeDates;
                }

                if (list != null) {
                    Iterator<ServerEndpoint> iterator = list.iterator();

                    while(iterator.hasNext()) {
                        ServerEndpoint item = iterator.next();
                        if (item.equals(socket)) {
                            find = item;
                            item.retryCount = sortOrder;
                            break;
                        }
                    }
                }
            }

            // Custom entries are not persisted
            if (find != null && !socket.isLocal) {
                AddressStore.getInstance(context).updateFailedCount(find);
            }

        }
    }

    /**
     * Compares the map with the previously saved key list. With a saved list "A,B" and a map with
     * keys B and C, C goes to codeMigrations, both go to codeAliases, and "B,C" is saved. With no
     * saved list, no entry counts as a migration. The saved list is overwritten with only this
     * map's keys.
     */
    public static void saveCodeAliases(Context context, Map<String, String> map) {
        if (map != null) {
            String existList = AddressStore.getInstance(context).getConfig("BJ_OLD_CODE");
            HashSet<String> oldCodes = null;
            if (existList != null && !existList.isEmpty()) {
                oldCodes = new HashSet<>(Arrays.asList(existList.split(",")));
            }

            StringBuilder builder = new StringBuilder();
            synchronized(lock) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // Codes missing from the previously saved list are recorded separately
                    if (oldCodes != null && !oldCodes.contains(entry.getKey())) {
                        codeMigrations.put(entry.getKey(), entry.getValue());
                    }

                    codeAliases.put(entry.getKey(), entry.getValue());
                    if (builder.length() > 0) {
                        builder.append(",");
                    }

                    builder.append(entry.getKey());
                }
            }

            AddressStore.getInstance(context).putConfig("BJ_OLD_CODE", builder.toString());
        }
    }

    /**
     * The first version for a type, or any different value, is stored and triggers invalidate; an
     * equal value does nothing.
     */
    public static void setCalendarVersion(int hqType, long v) {
        synchronized(calendarVersions) {
            if (calendarVersions.get(hqType) == null || v != calendarVersions.get(hqType)) {
                calendarVersions.put(hqType, v);
                invalidate(hqType);
            }

        }
    }

    /**
     * Stores the trade calendar as a doubly linked list of days, indexed by date.
     */
    public static void putTradeCalendar(short hqType, TradeCale[] exchangeDates) {
        // Replaces the whole calendar for the type, while a null array keeps the old one. Nodes
        // are linked in array order, so next and prev mean later and earlier only if the input is
        // sorted by date. A duplicate date keeps the later node in the index, but both nodes stay
        // linked.
        if (exchangeDates != null) {
            synchronized(tradeCalendars) {
                SparseArray<TradeDayNode> tree = new SparseArray();
                TradeDayNode previous = null;

                for(int i = 0; i < exchangeDates.length; ++i) {
                    TradeDayNode node = new TradeDayNode(exchangeDates[i]);
                    if (previous != null) {
                        previous.next = node;
                        node.prev = previous;
                    }

                    tree.put(exchangeDates[i].iDate, node);
                    previous = node;
                }

                tradeCalendars.put(hqType, tree);
            }
        }
    }

    /**
     * Carries one calendar day's date and status, with links to its neighbours in input order; the
     * trade-day walks follow these links.
     */
    static final class TradeDayNode {
        int date;
        short status;
        TradeDayNode prev = null;
        TradeDayNode next = null;

        TradeDayNode(TradeCale etd) {
            this.date = etd.iDate;
            this.status = etd.shtStatus;
        }
    }
}
