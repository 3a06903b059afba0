/*
 * Plain holder with public, unguarded fields. Every list and indexPrices stays null until whoever
 * builds it assigns one. Nothing here sorts, validates or derives any value.
 */
package app.stock.model;

import android.util.SparseArray;

import java.util.List;

import model2.Curve;

/**
 * Market-wide trend data of one day, as MarketDataConverter builds it from the market trend
 * responses: one list of points per trend kind, and the early index prices by quote key.
 */
public class TrendData {

    /**
     * Nothing here fixes the format of date; read it as the builder writes it.
     */
    public int date;
    public List<FenBuNewPoint> fenBuNew;
    public List<OpenBoardPoint> openBoard;
    public List<TripleChartPoint> ztProfit;
    /** Rise/fall counts and their ratio over the day. */
    public List<EventMarker> zd;
    public List<HitBoardPoint> hitBoard;
    public List<DualChartPoint> ztDt;
    public List<ConBoardPoint> conBoard;
    public List<PriceVolPoint> priceVol;
    public List<NHFoundPoint> nhFound;
    /** Price points up to 9:25 per index, keyed by UPMarketDataCache.quoteKey. */
    public SparseArray<List<Curve.Point>> indexPrices;

    /** Numbers of stocks per change band, limit-up and limit-down. */
    public static class FenBuPoint {
        /**
         * Unlike the point classes below, FenBuPoint carries no time field.
         */
        public int ztNum, zPer8Num, zPer6Num, zPer5Num, zPer4Num, zPer2Num, zPer0Num;
        public int dPer0Num, dPer2Num, dPer4Num, dPer5Num, dPer6Num, dPer8Num, dtNum;
    }

    public static class FenBuNewPoint {
        /**
         * time is a short, so values above 32767 overflow; a clock value such as 1130 fits.
         */
        public short time;
        public int zPer9Num, zPer8Num, zPer7Num, zPer6Num, zPer5Num, zPer4Num, zPer3Num, zPer2Num, zPer1Num, zPer0Num;
        public int dPer0Num, dPer1Num, dPer2Num, dPer3Num, dPer4Num, dPer5Num, dPer6Num, dPer7Num, dPer8Num, dPer9Num;
        /**
         * The counts are stored side by side. Nothing here checks that band counts add up to zNum
         * or dNum.
         */
        public int ztNum, dtNum, zNum, dNum;
    }

    public static class OpenBoardPoint {
        public short time;
        public int openZtNum;
        public int ztNum;
        /**
         * sealRate and openRate are stored values, not computed here from openZtNum and ztNum.
         */
        public double sealRate;
        public double openRate;
    }

    public static class ConBoardPoint {
        /**
         * The same time is held both as short and as int. Each is set separately, and nothing
         * keeps the two in step.
         */
        public short timeAsShort;
        public int timeAsInt;
        public int continueNum;
        public int noOneNum;
    }

    public static class TripleChartPoint {
        public short timeAsShort;
        public int timeAsInt;
        public double chgBoardProfit;
        public double oneBoardProfit;
        public double shProfit;
        public double ztProfit;
    }

    public static class EventMarker {
        public int time;
        public int downNum;
        public int upNum;
        /**
         * ratio is stored as given, not derived from upNum and downNum, e.g. 30 up and 10 down
         * does not set it to 3.
         */
        public double ratio;
    }

    public static class HitBoardPoint {
        public short time;
        public double hitRate;
    }

    public static class DualChartPoint {
        public short timeAsShort;
        public int timeAsInt;
        public int dtNum;
        public int ztNum;
        public int oneBoardNum;
        public int noOneBoardNum;
    }

    public static class NHFoundPoint {
        public int time;
        public double netBuyDiff;
        public double netBuy;
    }

    public static class PriceVolPoint {
        public int time;
        public double predictAmount;
        public double chgAmount;
        /**
         * desc is the only text field among the points and stays null unless set.
         */
        public String desc;
        public double preAmount;
        public double preTotalAmount;
        public double realAmount;
        public double preShAmount;
        public double preTotalShAmount;
        public double currentShAmount;
    }
}
