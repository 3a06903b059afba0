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
