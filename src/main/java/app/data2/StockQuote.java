/*
 * Extends an account entry with live quote values so a list of entries can be refreshed, filtered
 * and sorted. The constructor copies the entry's own fields. updateFrom then fills the quote
 * fields from a StockData push, or fetches a few basic fields once through MarketApi when no data
 * is given. loadDetail, the setters and copyFrom fill or share the rest. The static compareBy
 * methods read those fields and move entries lacking a value to one end according to order, while
 * matchesRange tests an entry against a QuoteFilter.
 */
package app.data2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.common.AppPackages;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.IconResolver;

import com.velrodor.sdk.market.internal.UPMarketDataCache;

import app.market.data.MarketApi;
import app.market.data.StockData;

import model2.Label;
import model2.GameState;
import model2.Metrics;
import model2.Profile2;
import model2.StockBase;
import model.StockDetail;

import java.text.Collator;
import java.util.List;
import java.util.Locale;
import java.util.Map;


import app.optional.model.AccountInfo;
import entity.RemarkInfo;

import app.util.MathUtils;

public class StockQuote extends AccountInfo {
    public String label;
    public int labelType;
    public String labelValue;
    /**
     * tickList, indicators, tradeDetails, snapshot, extras, sector and extraInfo are set only
     * through their setters or copyFrom; updateFrom and loadDetail leave them alone.
     */
    public List<GameState> tickList;
    public Profile2 indicators;
    public List<Metrics> tradeDetails;
    public StockData snapshot;
    public List<Label> extras;
    public RemarkInfo sector;
    public String dateText;
    public String shortName;
    /**
     * updateFrom fills averagePrice, highPrice, lowPrice, openPrice, prevClose and limitPrice from
     * data.chg5Day, chg10Day, chg20Day, chgMonth, chgSeason and chgThisYear respectively.
     */
    public double averagePrice;
    public double highPrice;
    public double openPrice;
    public double lowPrice;
    public double offsetY;
    public double prevClose;
    public double limitPrice;
    /**
     * updateFrom fills volume from data.lybCurrDayRank and amount from data.lybPreDayRank.
     */
    public long volume;
    public long amount;
    public Map<Integer, String> statusNames;
    public SparseArray<String> depthLevels;
    public List<StockBase.Label> labelItems;
    public double marketValue;
    public double floatValue;
    public int[] colors;
    /**
     * Set by updateFrom to 1 when the price rose since the previous update, -1 when it fell, and 0
     * when it was unchanged or for other data types.
     */
    public int trend;
    /**
     * Set true once updateFrom has tried its fetch, whether or not that returned data. An update
     * with data never sets it; copyFrom copies it.
     */
    public boolean loaded;
    public double changeRate;
    public double extChangeRate;
    /**
     * Filled by loadDetail; compareByMarketCap treats zero or a negative value as missing.
     */
    public long marketCap;
    public List<StockDetail.Node> bids;
    public long tradeCount;
    public List<StockDetail.Node> asks;
    public long totalTrades;
    public double dividend;
    public long floatCap;
    public int dealCount;
    public app.stock.model.StockQuote extraInfo;
    public int quoteMode;
    public int marketState = 0;
    public boolean suspended;
    public boolean delisted;
    public double turnoverRate;
    /**
     * updateFrom fills peRatio from data.amplitude and pbRatio from data.pb.
     */
    public double peRatio;
    public double pbRatio;
    /**
     * buyVolume through totalSell come, in declaration order, from prices.bid1 to bid5 and then
     * ask1. A null prices block leaves them unchanged.
     */
    public double buyVolume;
    public double sellVolume;
    public double buyPrice;
    public double sellPrice;
    public double totalBuy;
    public double totalSell;

    /**
     * Copies only the listed AccountInfo fields, with the entry's group and stored position (the
     * list's order and the moves read them). Every quote field starts at its Java default, and
     * loaded starts false, so the first updateFrom with null data triggers a load.
     */
    public StockQuote(AccountInfo info) {
        id = info.id;
        title = info.title;
        kind = info.kind;
        status = info.status;
        level = info.level;
        balance = info.balance;
        limit = info.limit;
        owner = info.owner;
        region = info.region;
        token = info.token;
        key = info.key;
        marketType = info.marketType;
        name = info.name;
        price = info.price;
        change = info.change;
        percent = info.percent;
        ratio = info.ratio;
        weight = info.weight;
        score = info.score;
        rank = info.rank;
        unit = info.unit;
        basePrice = info.basePrice;
        setStock(info.getMarket(), info.getCode(), info.getName());
        groupId = info.groupId;
        setPosition(info.getPosition());
    }

    /**
     * Reads each side's name from its first bid node. A null quote, a null or empty list, a null
     * node or an empty name all count as the placeholder "--".
     */
    public static int compareByName(StockQuote left, StockQuote right, int order) {
        String nameLeft = "--";
        String nameRight = "--";

        if (left != null) {
            List<StockDetail.Node> bids = left.bids;
            if (bids != null && !bids.isEmpty()) {
                StockDetail.Node bid = left.bids.get(0);
                if (bid != null && !TextUtils.isEmpty(bid.name)) {
                    nameLeft = bid.name;
                }
            }
        }
        if (right != null) {
            List<StockDetail.Node> bids = right.bids;
            if (bids != null && !bids.isEmpty()) {
                StockDetail.Node bid = right.bids.get(0);
                if (bid != null && !TextUtils.isEmpty(bid.name)) {
                    nameRight = bid.name;
                }
            }
        }

        // Entries without a name ("--") go last when order is 1, first otherwise.
        if ("--".equals(nameLeft) && !"--".equals(nameRight)) {
            return order == 1 ? 1 : -1;
        }
        if (!"--".equals(nameLeft) && "--".equals(nameRight)) {
            return order == 1 ? -1 : 1;
        }
        // Holds when at least one name starts with a letter, as judged by
        // AppUtils.startsWithLetter. String.compareTo then decides by UTF-16 code units, and only
        // exact ties go on.
        if ((AppUtils.startsWithLetter(nameLeft) && AppUtils.startsWithLetter(nameRight)) ||
                (!AppUtils.startsWithLetter(nameLeft) && AppUtils.startsWithLetter(nameRight)) ||
                (AppUtils.startsWithLetter(nameLeft) && !AppUtils.startsWithLetter(nameRight))) {
            int compare = nameLeft.compareTo(nameRight);
            if (compare > 0) {
                return 1;
            }
            if (compare < 0) {
                return -1;
            }
        }
        // Reached when neither name starts with a letter or compareTo found them equal. Two
        // placeholders compare as 0 here.
        return Collator.getInstance(Locale.CHINA).compare(nameLeft, nameRight);
    }

    /**
     * A quote that is null or has a cap of zero or less takes Long.MAX_VALUE when order is 1 and
     * Long.MIN_VALUE otherwise. For example, with order 1, caps 0 and 500 become Long.MAX_VALUE
     * and 500, so the missing one sits above every real cap; with any other order it sits below
     * them.
     */
    public static int compareByMarketCap(StockQuote left, StockQuote right, int order) {
        long capLeft = order == 1 ? Long.MAX_VALUE : Long.MIN_VALUE;
        if (left != null && left.marketCap > 0) {
            capLeft = left.marketCap;
        }

        long capRight = order == 1 ? Long.MAX_VALUE : Long.MIN_VALUE;
        if (right != null && right.marketCap > 0) {
            capRight = right.marketCap;
        }

        return AppUtils.compareLong(capLeft, capRight);
    }

    /**
     * type picks the indicator: 73 reads bounds, 46 theme and 65 margin. Any other type leaves
     * both sides at the same sentinel, so compareLong sees two equal values.
     */
    public static int compareByIndicator(StockQuote left, StockQuote right, int type, int order) {
        // Valid entries sort by their value, hidden ones after them (offset by 10000).
        int infoLeft = order == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        Profile2 indicatorLeft = left == null ? null : left.indicators;
        if (indicatorLeft != null) {
            if (type == 73) {
                // buy is tested before sell, so a node with both flags counts as buy, and a node
                // with neither keeps the sentinel. Example: buy with days 5 gives 5, sell with
                // days 5 gives 10005.
                if (indicatorLeft.bounds == null) {
                    // already default
                } else if (indicatorLeft.bounds.buy) {
                    infoLeft = indicatorLeft.bounds.days;
                } else if (indicatorLeft.bounds.sell) {
                    infoLeft = 10000 + indicatorLeft.bounds.days;
                }
            } else if (type == 46) {
                if (indicatorLeft.theme == null) {
                    // already default
                } else if (indicatorLeft.theme.buy) {
                    infoLeft = indicatorLeft.theme.days;
                } else if (indicatorLeft.theme.sell) {
                    infoLeft = 10000 + indicatorLeft.theme.days;
                }
            } else if (type == 65) {
                if (indicatorLeft.margin == null) {
                    // already default
                } else if (indicatorLeft.margin.buy) {
                    infoLeft = indicatorLeft.margin.days;
                } else if (indicatorLeft.margin.sell) {
                    infoLeft = 10000 + indicatorLeft.margin.days;
                }
            }
        }

        int infoRight = order == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        Profile2 indicatorRight = right == null ? null : right.indicators;
        if (indicatorRight != null) {
            if (type == 73) {
                if (indicatorRight.bounds == null) {
                    // already default
                } else if (indicatorRight.bounds.buy) {
                    infoRight = indicatorRight.bounds.days;
                } else if (indicatorRight.bounds.sell) {
                    infoRight = 10000 + indicatorRight.bounds.days;
                }
            } else if (type == 46) {
                if (indicatorRight.theme == null) {
                    // already default
                } else if (indicatorRight.theme.buy) {
                    infoRight = indicatorRight.theme.days;
                } else if (indicatorRight.theme.sell) {
                    infoRight = 10000 + indicatorRight.theme.days;
                }
            } else if (type == 65) {
                if (indicatorRight.margin == null) {
                    // already default
                } else if (indicatorRight.margin.buy) {
                    infoRight = indicatorRight.margin.days;
                } else if (indicatorRight.margin.sell) {
                    infoRight = 10000 + indicatorRight.margin.days;
                }
            }
        }
        // The int values widen to long for compareLong. With order 1, a quote with no indicators
        // or no chosen node holds Integer.MAX_VALUE, which is above even hidden values such as
        // 10005.
        return AppUtils.compareLong(infoLeft, infoRight);
    }

    /**
     * Same sentinel rule as compareByMarketCap, applied to floatCap.
     */
    public static int compareByFloatCap(StockQuote left, StockQuote right, int order) {
        long capLeft = order == 1 ? Long.MAX_VALUE : Long.MIN_VALUE;
        if (left != null && left.floatCap > 0) {
            capLeft = left.floatCap;
        }
        long capRight = order == 1 ? Long.MAX_VALUE : Long.MIN_VALUE;
        if (right != null && right.floatCap > 0) {
            capRight = right.floatCap;
        }
        return AppUtils.compareLong(capLeft, capRight);
    }

    /**
     * Names come from the first ask node, and only when AppPackages.isAllInstalled(context, 19)
     * returns true. Otherwise both stay "--", neither placeholder branch fires, and the Collator
     * returns 0 for the equal strings.
     */
    public static int compareByTopAsk(Context context, StockQuote left, StockQuote right, int order) {
        String nameLeft = "--";
        String nameRight = "--";

        if (AppPackages.isAllInstalled(context, 19)) {
            if (left != null) {
                List<StockDetail.Node> asks = left.asks;
                if (asks != null && !asks.isEmpty()) {
                    StockDetail.Node bid = left.asks.get(0);
                    if (bid != null && !TextUtils.isEmpty(bid.name)) {
                        nameLeft = bid.name;
                    }
                }
            }
            if (right != null) {
                List<StockDetail.Node> asks = right.asks;
                if (asks != null && !asks.isEmpty()) {
                    StockDetail.Node ask = right.asks.get(0);
                    if (ask != null && !TextUtils.isEmpty(ask.name)) {
                        nameRight = ask.name;
                    }
                }
            }
        }

        if ("--".equals(nameLeft) && !"--".equals(nameRight)) {
            return order == 1 ? 1 : -1;
        }
        if (!"--".equals(nameLeft) && "--".equals(nameRight)) {
            return order == 1 ? -1 : 1;
        }
        // Unlike compareByName, there is no String.compareTo step here, so names starting with
        // letters are also ordered by the Collator.
        return Collator.getInstance(Locale.CHINA).compare(nameLeft, nameRight);
    }

    /** As compareByTopAsk, on the name of the first bid, and with no permission check. */
    public static int compareByTopBid(StockQuote left, StockQuote right, int order) {
        String nameLeft = "--";
        String nameRight = "--";
        if (left != null && left.bids != null && !left.bids.isEmpty() && left.bids.get(0) != null
                && !TextUtils.isEmpty(left.bids.get(0).name)) {
            nameLeft = left.bids.get(0).name;
        }
        if (right != null && right.bids != null && !right.bids.isEmpty() && right.bids.get(0) != null
                && !TextUtils.isEmpty(right.bids.get(0).name)) {
            nameRight = right.bids.get(0).name;
        }
        if ("--".equals(nameLeft) && !"--".equals(nameRight)) {
            return order == 1 ? 1 : -1;
        }
        if (!"--".equals(nameLeft) && "--".equals(nameRight)) {
            return order == 1 ? -1 : 1;
        }
        return Collator.getInstance(Locale.CHINA).compare(nameLeft, nameRight);
    }

    /**
     * Copies the quote state of another entry and ignores a null source. Lists and arrays are
     * copied by reference, so both entries then share the same bids, asks, colors, depthLevels and
     * other collections. id, region, token, basePrice, groupId and position stay as they were, and
     * so do dealCount and statusNames.
     */
    public void copyFrom(StockQuote group) {
        if (group == null) {
            return;
        }
        this.key = group.key;
        this.marketType = group.marketType;
        this.category = group.category;
        this.name = group.name;
        this.price = group.price;
        this.change = group.change;
        this.percent = group.percent;
        this.ratio = group.ratio;
        this.weight = group.weight;
        this.score = group.score;
        this.rank = group.rank;
        this.marketState = group.marketState;
        this.suspended = group.suspended;
        this.delisted = group.delisted;
        this.turnoverRate = group.turnoverRate;
        this.peRatio = group.peRatio;
        this.pbRatio = group.pbRatio;
        this.buyVolume = group.buyVolume;
        this.sellVolume = group.sellVolume;
        this.buyPrice = group.buyPrice;
        this.sellPrice = group.sellPrice;
        this.totalBuy = group.totalBuy;
        this.totalSell = group.totalSell;
        this.label = group.label;
        this.labelType = group.labelType;
        this.labelValue = group.labelValue;
        this.dateText = group.dateText;
        this.quoteMode = group.quoteMode;
        this.shortName = group.shortName;
        this.averagePrice = group.averagePrice;
        this.highPrice = group.highPrice;
        this.lowPrice = group.lowPrice;
        this.openPrice = group.openPrice;
        this.prevClose = group.prevClose;
        this.limitPrice = group.limitPrice;
        this.depthLevels = group.depthLevels;
        this.volume = group.volume;
        this.amount = group.amount;
        this.labelItems = group.labelItems;
        this.marketValue = group.marketValue;
        this.floatValue = group.floatValue;
        this.colors = group.colors;
        this.trend = group.trend;
        this.changeRate = group.changeRate;
        this.extChangeRate = group.extChangeRate;
        this.loaded = group.loaded;
        this.dividend = group.dividend;
        this.marketCap = group.marketCap;
        this.floatCap = group.floatCap;
        this.bids = group.bids;
        this.tradeCount = group.tradeCount;
        this.asks = group.asks;
        this.totalTrades = group.totalTrades;
        this.tickList = group.tickList;
        this.indicators = group.indicators;
        this.tradeDetails = group.tradeDetails;
        this.snapshot = group.snapshot;
        this.extras = group.extras;
        this.extraInfo = group.extraInfo;
        this.sector = group.sector;
    }

    /**
     * A null condition matches everything, and kind 0 skips the kind (category) check. Range A is
     * checked only for type 73 and range B only for type 46. Bounds are inclusive, so lowA 10 and
     * highA 20 accept both 10 and 20. An entry without a valid value fails an active range, and
     * that includes hidden entries.
     */
    public boolean matchesRange(QuoteFilter condition, int type) {
        boolean match = true;
        if (condition != null) {
            if (condition.kind != 0) {
                match = IconResolver.isMatchingType(condition.kind, category);
            }
            // A range counts as active when either bound is nonzero, so lowA 0 with highA 5 is
            // checked. A sell entry with days inside the range still fails, because buy is
            // required.
            if (match && !condition.isRangeAZero() && type == 73) {
                match = indicators != null && indicators.bounds != null && indicators.bounds.buy &&
                        indicators.bounds.days >= condition.lowA && indicators.bounds.days <= condition.highA;
            }
            if (match && !condition.isRangeBZero() && type == 46) {
                match = indicators != null && indicators.theme != null && indicators.theme.buy &&
                        indicators.theme.days >= condition.lowB && indicators.theme.days <= condition.highB;
            }
        }
        return match;
    }

    /**
     * The hash depends only on region and token, through UPMarketDataCache.quoteKey, so quotes for
     * the same region and token hash alike whatever their prices.
     */
    @Override
    public int hashCode() {
        return UPMarketDataCache.quoteKey(region, token);
    }

    /**
     * With data, overwrites the quote fields and returns true only when the display key from
     * QuoteStyles.getDisplayName or the market type differs from before; price changes alone
     * return false. Without data, fetches only while loaded is false, so later calls with null do
     * nothing and return false.
     */
    public boolean updateFrom(Context context, StockData data) {
        boolean changed = false;
        if (data != null) {
            String key = QuoteStyles.getDisplayName(data);
            int type = data.marketType;
            changed = !TextUtils.equals(this.key, key) || marketType != type;

            // Saved before price is overwritten, because the trend below compares the new price
            // against it. On the first update this is the price copied in the constructor.
            double previous = price;

            this.key = key;
            this.marketType = data.marketType;
            this.category = data.category;
            this.name = data.name;
            this.price = data.price;
            this.change = data.changeValue;
            this.percent = data.changeRatio;
            this.ratio = data.changeRatio;
            this.weight = data.tradeRatio;
            this.score = data.sRatio;
            this.rank = data.type;
            this.marketState = data.tradeStatus;
            this.suspended = data.suspended;
            this.delisted = data.delisted;
            this.turnoverRate = data.turnoverRate;
            this.peRatio = data.amplitude;
            this.pbRatio = data.pb;

            StockData.StockPrices prices = data.prices;
            // A null prices block or a null or empty label list keeps the values from the previous
            // update rather than clearing them.
            if (prices != null) {
                this.buyVolume = prices.bid1;
                this.sellVolume = prices.bid2;
                this.buyPrice = prices.bid3;
                this.sellPrice = prices.bid4;
                this.totalBuy = prices.bid5;
                this.totalSell = prices.ask1;
            }

            List<StockBase.Label> labels = data.labels;
            if (labels != null && !labels.isEmpty()) {
                // Only the first label feeds label, labelType and labelValue; the whole list is
                // still kept in labelItems below.
                StockBase.Label label = labels.get(0);
                if (label != null) {
                    this.label = label.text;
                    this.labelType = label.type;
                    this.labelValue = label.value;
                }
            }

            this.dateText = data.dateText;
            // Always 1 after an update with data; the constructor leaves it at 0, and only
            // copyFrom can set another value.
            this.quoteMode = 1;
            this.shortName = data.shortName;
            this.averagePrice = data.chg5Day;
            this.highPrice = data.chg10Day;
            this.lowPrice = data.chg20Day;
            this.openPrice = data.chgMonth;
            this.prevClose = data.chgSeason;
            this.limitPrice = data.chgThisYear;
            this.depthLevels = data.depthMap;
            this.volume = data.lybCurrDayRank;
            this.amount = data.lybPreDayRank;
            this.labelItems = data.labels;
            this.marketValue = data.totalMarketValue;
            this.floatValue = data.floatMarketValue;
            this.colors = data.colorBits;
            this.dividend = data.tradeValue;

            // For these types the trend follows the price change since the last update.
            this.trend = 0;
            // Example: previous 10.0 and new 10.5 give 1, while equal prices give 0.
            if (data.type == 6 || data.type == 2 ||
                    data.type == 7 || data.type == 8) {
                if (data.price > previous) {
                    this.trend = 1;
                } else if (data.price < previous) {
                    this.trend = -1;
                }
            }
            // changeRate is the change as a fraction of basePrice: price 11 with basePrice 10
            // gives 0.1. If either value is zero by MathUtils.isZero, the old changeRate stays and
            // no division by zero happens.
            if (!MathUtils.isZero(this.price) && !MathUtils.isZero(this.basePrice)) {
                this.changeRate = (this.price - this.basePrice) / this.basePrice;
            }
            // Uses data.lowPrice against data.refPrice the same way: 9 against 10 gives -0.1.
            // Neither of those two values is stored on this entry.
            if (!MathUtils.isZero(data.lowPrice) && !MathUtils.isZero(data.refPrice)) {
                this.extChangeRate = (data.lowPrice - data.refPrice) / data.refPrice;
            }
        } else if (!loaded) {
            // This path fills only key, marketType, marketState, name and rank; every other quote
            // field keeps its value.
            StockData value = MarketApi.fetchStock(context, region, token);
            if (value != null) {
                String key = QuoteStyles.getDisplayName(value);
                int type = value.marketType;
                changed = !TextUtils.equals(this.key, key) || marketType != type;
                this.key = key;
                this.marketType = value.marketType;
                this.marketState = value.tradeStatus;
                this.name = value.name;
                this.rank = value.type;
            }
            // Set even when the fetch returned null, so a failed fetch is not repeated by later
            // calls with null data.
            loaded = true;
        }
        return changed;
    }

    /**
     * Caps and counts are overwritten even when the detail holds zero, but null bid or ask lists
     * keep the current ones. statusNames is replaced as given, null included, and a null detail
     * changes nothing.
     */
    public void loadDetail(StockDetail detail) {
        if (detail != null) {
            marketCap = detail.marketCap;
            floatCap = detail.floatCap;

            List<StockDetail.Node> bids = detail.bids;
            if (bids != null) {
                this.bids = bids;
            }

            tradeCount = detail.tradeCount;

            List<StockDetail.Node> asks = detail.asks;
            if (asks != null) {
                this.asks = asks;
            }

            totalTrades = detail.totalTrades;
            dealCount = detail.dealCount;
            statusNames = detail.statusNames;
        }
    }

    /**
     * These setters keep the caller's reference as is, null included, so later changes made to a
     * passed list also show up here.
     */
    public void setTradeDetails(List<Metrics> details) {
        tradeDetails = details;
    }

    public void setTickList(List<GameState> tickList) {
        this.tickList = tickList;
    }

    public void setSnapshot(StockData snapshot) {
        this.snapshot = snapshot;
    }

    public void setIndicators(Profile2 indicators) {
        this.indicators = indicators;
    }

    public void setSector(RemarkInfo sector) {
        this.sector = sector;
    }

    public void setExtras(List<Label> items) {
        extras = items;
    }

    /**
     * extraInfo has the type app.stock.model.StockQuote, a different class from this one.
     */
    public void setExtraInfo(app.stock.model.StockQuote info) {
        extraInfo = info;
    }
}
