/*
 * Holds one watchlist entry, with its market, code, name and position kept under several alias
 * fields, plus group, quote and flow fields. setStock writes one value into every alias.
 * getMarket, getCode, getName and getPosition read back the first alias that is set, so an entry
 * filled through any single alias still resolves.
 */
package com.velrodor.sdk.user.entity;

/**
 * 自选股：一只股票在一个自选分组中的记录（调用方也称作AccountInfo，app.optional.model.AccountInfo）。
 * The callers name the market and the code under several names (market/setCode/marketCode/marketId/
 * marketType/region, code/stockCode/label/index/token, name/stockName/title, position/uniquePosition):
 * GroupManager fills all of them when it hands a stock out and reads them through getMarket/getCode.
 */
public class OptionalStock {
    public int market;
    public int setCode;
    public int marketCode;
    public int marketId;
    public int marketType;
    public int region;
    public String code;
    public String stockCode;
    public String label;
    public String index;
    public String token;
    public String name;
    public String stockName;
    public String title;
    public int groupId;
    public String position;
    public String uniquePosition;
    public int category;
    public int type;
    public int tagCode;
    public long createTime;
    public double price;
    public double upDown;
    public double upDownValue;

    public int id;
    public int kind;
    public int status;
    public int level;
    public double balance;
    public double limit;
    public String owner;
    public String key;
    public double change;
    public double percent;
    public double ratio;
    public double weight;
    public double score;
    public int rank;
    public int unit;
    public double basePrice;

    /** The stock's latest quote as the watchlist page shows it; localInfoLoaded: name and type read from the local stock table. */
    public int precise = 2;
    public double nowPrice;
    public double changeValue;
    public double changeRatio;
    public long volume;
    public double amount;
    public double totalValue;
    public int tradeStatus;
    public boolean localInfoLoaded;
    public double riseSpeed;
    public double turnoverRate;
    public double peRatio;
    public double mainNetInflow;
    public double mainNetRatio;
    public double mainNetInflow5Day;
    public double mainNetRatio5Day;
    public double mainNetInflow10Day;
    public double mainNetRatio10Day;

    public OptionalStock() {
    }

    /**
     * Sets groupId, then fills every market, code and name alias through setStock.
     */
    public OptionalStock(int market, String code, String name, int groupId) {
        this.groupId = groupId;
        setStock(market, code, name);
    }

    /** 设置市场、代码和名称，写入它的各个别名 */
    public void setStock(int market, String code, String name) {
        // Chained assignment: every market alias, every code alias and every name alias gets the
        // same value.
        this.market = setCode = marketCode = marketId = marketType = region = market;
        this.code = stockCode = label = index = token = code;
        this.name = stockName = title = name;
    }

    /**
     * Returns the first non-zero alias in field order; e.g. market 0 and setCode 1 gives 1, and
     * all zero gives 0.
     */
    public int getMarket() {
        int[] all = {market, setCode, marketCode, marketId, marketType, region};
        for (int m : all) {
            if (m != 0) {
                return m;
            }
        }
        return 0;
    }

    /**
     * Returns the first alias that is non-null and non-empty, else null; e.g. code "" and
     * stockCode "600000" gives "600000".
     */
    public String getCode() {
        String[] all = {code, stockCode, label, index, token};
        for (String c : all) {
            if (c != null && c.length() > 0) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns the first non-null name alias; unlike getCode, an empty string counts as set and is
     * returned.
     */
    public String getName() {
        return name != null ? name : stockName != null ? stockName : title;
    }

    /**
     * uniquePosition wins over position when both are set.
     */
    public String getPosition() {
        return uniquePosition != null ? uniquePosition : position;
    }

    /**
     * Writes both position fields, so getPosition returns this value whichever one a caller reads.
     */
    public void setPosition(String position) {
        this.position = uniquePosition = position;
    }
}
