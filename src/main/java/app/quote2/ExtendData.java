/*
 * A model2.StockData row plus the nested row types that the extended answers are copied into. The
 * nested classes are plain field holders and do no conversion. CycleData groups a date's
 * StockCycle entries, and WinEffect groups WinEffectItem entries, each with its PoolStock list
 * whose stocks point to ThemeNode entries.
 */
package app.quote2;

import java.util.List;

/**
 * An extended quote row (a model2.StockData filled from the extended quote answer, as the list
 * pages read request 75's rows) and the extended answers' own rows: theme cycles, financial
 * report rows and periods, and the earning effect.
 */
public class ExtendData extends model2.StockData {

    /**
     * One date with its list of cycle entries; cycles may be null when none were copied.
     */
    public static class CycleData {
        public int date;
        public List<StockCycle> cycles;
    }

    /**
     * Carries both a numeric value (fValue) and a text value (sValue) plus a level, so one row can
     * hold either kind.
     */
    public static class StockCycle {
        public int market;
        public String code;
        public String name;
        public double fValue;
        public String sValue;
        public int level;
    }

    /**
     * Ratios are floats and money amounts doubles, matching the widths the fields were declared
     * with.
     */
    public static class ReportData {
        public short market;
        public String code;
        public String name;
        public float changeRatio;
        public double revenue;
        public float revenueRatio;
        public double deductedNetProfit;
        public float deductedNetProfitRatio;
        public float grossMarginRatio;
        public float netMarginRatio;
        public float debtRatio;
        public double totalAssets;
        public double totalLiabilities;
        public int status;
        public int positionRank;
        public String position;
        public long positionMd5;
        public int topRank;
        public double profit;
        public String companyType;
    }

    /**
     * isDefault marks the period a picker starts on.
     */
    public static class PeriodItem {
        public int date;
        public String desc;
        public boolean isDefault;
    }

    /**
     * Two overall counts next to the per-item breakdown in items.
     */
    public static class WinEffect {
        public int dzTotal;
        public int ztTotal;
        public List<WinEffectItem> items;
    }

    public static class WinEffectItem {
        public int id;
        public int ext;
        public int total;
        public List<PoolStock> pools;
    }

    /**
     * ztFactors and themes are arrays and may be null when the answer had none.
     */
    public static class PoolStock {
        public short market;
        public String code;
        public String name;
        public int[] ztFactors;
        public ThemeNode[] themes;
    }

    public static class ThemeNode {
        public int level;
        public int market;
        public String code;
        public String name;
    }
}
