/*
 * Extends StockBase with money-flow figures: nine MoneyFlowTrend fields, one per period name from
 * min3Flow to dayFlow, six Trend value-ratio pairs, a net inflow with its ratio, a change and a
 * transaction status.
 */
package model2;

public class DefaultFlagIndicator extends StockBase {
    public int transactionStatus;
    public DefaultFlagIndicator.MoneyFlowTrend min60Flow;
    public DefaultFlagIndicator.MoneyFlowTrend min30Flow;
    public DefaultFlagIndicator.MoneyFlowTrend min10Flow;
    public DefaultFlagIndicator.MoneyFlowTrend min5Flow;
    public DefaultFlagIndicator.MoneyFlowTrend min3Flow;
    public DefaultFlagIndicator.MoneyFlowTrend day10Flow;
    public DefaultFlagIndicator.MoneyFlowTrend day5Flow;
    public DefaultFlagIndicator.MoneyFlowTrend day3Flow;
    public DefaultFlagIndicator.MoneyFlowTrend dayFlow;
    public double change;
    /** Money-flow rank columns: the six flow figures (77, 78, 7/8, 79/80, 81/82, 83/84), each an
     * amount and its ratio, and the net inflow and its ratio (columns 9 and 10). */
    public DefaultFlagIndicator.Trend trend1;
    public DefaultFlagIndicator.Trend trend2;
    public DefaultFlagIndicator.Trend trend3;
    public DefaultFlagIndicator.Trend trend4;
    public DefaultFlagIndicator.Trend trend5;
    public DefaultFlagIndicator.Trend trend6;
    public double netInflow;
    public double netRatio;
    /**
     * Trend holds one amount and its ratio; trend1 to trend6 each need their own instance and stay
     * null until one is set.
     */
    public static class Trend {
        public double value;
        public double ratio;
    }
    /**
     * Each MoneyFlowTrend pairs a ratio with an inflow for six groups: small, middle, large,
     * super-large, retail and main.
     */
    public static class MoneyFlowTrend {
        public double smallRatio;
        public double smallInflow;
        public double middleRatio;
        public double middleInflow;
        public double largeRatio;
        public double largeInflow;
        public double superLargeRatio;
        public double superLargeInflow;
        public double retailRatio;
        public double retailInflow;
        public double mainRatio;
        public double mainInflow;
    }
}
