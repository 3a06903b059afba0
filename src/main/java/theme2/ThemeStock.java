/*
 * Holds one theme stock record as public mutable fields, filled from whichever protocol object the
 * caller has. Each constructor copies only what its source carries and leaves the rest at their
 * defaults, so status and tradeFlag stay -1 and isNew stays false when unset. A null source gives
 * an object with every field at its default. The HTSData paths are driven by a fields array that
 * selects which numeric values in m1 and which text values in m2 are read.
 */
package theme2;

import android.text.TextUtils;

import app.common.AppUtils;
import app.market.data.StockData;

import com.velrodor.taf.protocol.SpecialTheme.HLThemeStock;
import com.velrodor.taf.protocol.SpecialTheme.HStock;
import com.velrodor.taf.protocol.SpecialTheme.HTSData;
import com.velrodor.taf.protocol.SpecialTheme.HXSData;
import com.velrodor.taf.protocol.SpecialTheme.HXSRecomendStock;
import com.velrodor.taf.protocol.SpecialTheme.RecentDayThemeNode;

import java.util.ArrayList;
import java.util.List;

public class ThemeStock {
    public int market;

    public String code;

    public String name;

    /**
     * Stays -1 unless an HTSData source supplies field 0.
     */
    public int status = -1;

    public String industry;

    public String driveLogic;

    /**
     * Stays -1 when no HTSData value is read or none of the checked positions is set.
     */
    public int tradeFlag = -1;

    public boolean isNew = false;

    public int effectiveTime;

    public String tag1;

    public String tag2;

    public String extra;

    public int count;

    public String desc;

    public String subtitle;

    public String zyldUrl;

    public int order;

    // 涨跌幅
    public double changePercent;

    // 来源：1 取领涨股，2 取本身
    public int sourceType;

    public List<StockData> stocks;

    public int type;

    public long time;

    public int clueType;

    public String title;

    // 描述
    public String description;

    // 股票涨跌幅
    public double dChg;

    // id
    public long lastId;

    // 推荐逻辑
    public String recommend;

    public ThemeStock(int order, HLThemeStock data) {
        if (data == null) {
            return;
        }

        // This line is reached only with non-null data, so a null source also leaves order at 0.
        this.order = order;
        this.market = data.market;
        this.code = data.sCode;
        this.name = data.sName;
        // The source change is scaled down by 100, so 523 becomes 5.23. The HXSData constructor
        // instead keeps dChg unscaled.
        this.changePercent = data.dChg / 100.0;
        this.industry = data.sHYDW;
        this.zyldUrl = data.zyldUrl;
    }

    public ThemeStock(HXSData data) {
        if (data == null) {
            return;
        }

        HXSRecomendStock rds = data.stock;
        if (rds != null) {
            HStock stock = rds.stock;
            if (stock != null) {
                this.market = stock.market;
                this.code = stock.sCode;
                this.name = stock.sName;
            }

            this.dChg = rds.dChg;
        }

        lastId = data.lId;

        this.type = data.cType;

        this.clueType = data.iClueType;

        this.time = data.lTime;

        this.title = data.sTitle;

        this.description = data.sDesc;

        this.recommend = data.sRecomend;

        // The list stays null when vStock is missing or empty. Entries without a nested stock are
        // skipped, so the list can end up empty.
        if (data.vStock != null && data.vStock.length > 0) {
            stocks = new ArrayList<>();
            for (HXSRecomendStock stock : data.vStock) {
                if (stock == null || stock.stock == null) {
                    continue;
                }

                StockData stockData = new StockData();
                stockData.market = stock.stock.market;
                stockData.code = stock.stock.sCode;
                stockData.name = stock.stock.sName;
                stockData.price = stock.dPrice;
                stockData.change = stock.dChg;
                stocks.add(stockData);
            }
        }
    }

    public ThemeStock(RecentDayThemeNode node) {
        if (node == null) {
            return;
        }

        this.market = node.market;
        this.code = node.code;
        this.name = node.name;
        this.driveLogic = node.driveLogic;
        // A newFlag of 0 marks the record new, and any other value leaves isNew false.
        this.isNew = node.newFlag == 0;
        // The long is narrowed to int, which keeps only its low 32 bits.
        this.effectiveTime = (int) node.effectiveTime;
    }

    /**
     * Unlike the constructors, this returns null for null data. It reads only fields 3 and 4 and
     * ignores other entries, and fields must not be null because the loop iterates over it.
     */
    public static ThemeStock fromHTSData(HTSData data, int[] fields) {
        if (data == null) {
            return null;
        }

        ThemeStock themeStock = new ThemeStock();
        themeStock.market = data.market;
        themeStock.code = data.code;
        themeStock.name = data.name;

        for (int field : fields) {
            if (field == 3) {
                Double price = data.m1 == null ? null : data.m1.get(3);
                if (price != null) {
                    // A value of 64 only sets isNew, and -128 sets nothing. Any other value is
                    // turned into little-endian bytes and positions 0 to 3 are tested in order, so
                    // the first set position wins and tradeFlag stays -1 if none is set.
                    if (price.intValue() == 64) {
                        themeStock.isNew = true;
                    } else if (price.intValue() != -128) {
                        byte[] bytes = AppUtils.intToLittleEndianBytes(price.intValue());
                        if (AppUtils.isBitSet(bytes, 0)) {
                            themeStock.tradeFlag = 0;
                        } else if (AppUtils.isBitSet(bytes, 1)) {
                            themeStock.tradeFlag = 1;
                        } else if (AppUtils.isBitSet(bytes, 2)) {
                            themeStock.tradeFlag = 2;
                        } else if (AppUtils.isBitSet(bytes, 3)) {
                            themeStock.tradeFlag = 3;
                        }
                    }
                }

                // The m1 entry at key 30 becomes effectiveTime, truncated toward zero by intValue.
                Double end = data.m1 == null ? null : data.m1.get(30);
                if (end != null) {
                    themeStock.effectiveTime = end.intValue();
                }

                // Text is read from m2 key 3 here, whereas the constructor takes driveLogic from
                // key 2. A missing m2 sets it to null.
                themeStock.driveLogic = data.m2 == null ? null : data.m2.get(field);
            } else if (field == 4) {
                if (data.m2 != null) {
                    String tag1 = data.m2.get(40);
                    // Empty values and the text "0" are treated as no tag and leave the field
                    // null.
                    if (!TextUtils.isEmpty(tag1) && !"0".equals(tag1)) {
                        themeStock.tag1 = tag1;
                    }
                    String tag2 = data.m2.get(41);
                    if (!TextUtils.isEmpty(tag2) && !"0".equals(tag2)) {
                        themeStock.tag2 = tag2;
                    }
                }
            }
        }

        return themeStock;
    }

    /**
     * Handles field numbers 0 to 7 and ignores all others. Fields 1, 2 and 5 use the field number
     * itself as the m2 key, while fields 4, 6 and 7 use two-digit keys that begin with the field
     * number.
     */
    public ThemeStock(HTSData data, int[] fields) {
        if (data == null) {
            return;
        }

        this.market = data.market;
        this.code = data.code;
        this.name = data.name;

        for (int field : fields) {
            if (field == 0) {
                Double status = data.m1 == null ? null : data.m1.get(field);
                if (status != null) {
                    this.status = status.intValue();
                }
            } else if (field == 1) {
                this.industry = data.m2 == null ? null : data.m2.get(field);
            } else if (field == 2) {
                this.driveLogic = data.m2 == null ? null : data.m2.get(field);
            } else if (field == 3) {
                // Same first-set-position rule as fromHTSData but without the 64 and -128 cases,
                // so every value goes through the bit tests.
                Double price = data.m1 == null ? null : data.m1.get(field);
                if (price != null) {
                    byte[] bytes = AppUtils.intToLittleEndianBytes(price.intValue());
                    if (AppUtils.isBitSet(bytes, 0)) {
                        this.tradeFlag = 0;
                    } else if (AppUtils.isBitSet(bytes, 1)) {
                        this.tradeFlag = 1;
                    } else if (AppUtils.isBitSet(bytes, 2)) {
                        this.tradeFlag = 2;
                    } else if (AppUtils.isBitSet(bytes, 3)) {
                        this.tradeFlag = 3;
                    }
                }
            } else if (field == 4) {
                if (data.m2 != null) {
                    String tag1 = data.m2.get(40);
                    if (!TextUtils.isEmpty(tag1) && !"0".equals(tag1)) {
                        this.tag1 = tag1;
                    }
                    String tag2 = data.m2.get(41);
                    if (!TextUtils.isEmpty(tag2) && !"0".equals(tag2)) {
                        this.tag2 = tag2;
                    }
                }
            } else if (field == 5) {
                if (data.m2 != null) {
                    this.extra = data.m2.get(field);
                }
            } else if (field == 6) {
                if (data.m2 != null) {
                    String countText = data.m2.get(61);
                    // Only digit-only text is parsed, so a signed or missing count leaves count at
                    // 0.
                    if (!TextUtils.isEmpty(countText) && TextUtils.isDigitsOnly(countText)) {
                        this.count = Integer.parseInt(countText);
                    }

                    this.desc = data.m2.get(60);
                }
            } else if (field == 7) {
                if (data.m2 != null) {
                    this.subtitle = data.m2.get(71);
                    this.zyldUrl = data.m2.get(72);
                }
            }
        }
    }

    /**
     * Leaves every field at its default, and fromHTSData fills it afterwards.
     */
    public ThemeStock() {

    }
}
