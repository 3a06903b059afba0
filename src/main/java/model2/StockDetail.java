package model2;

import java.util.List;

/**
 * Adds netValue to the fields inherited from StockBase, and the stock's business topics: each
 * topic with its change and member stocks, and the flags that mark member stocks.
 */
public final class StockDetail extends StockBase {
    public double netValue = 0.0;
    /** Net money flow of a block (the block flow top-3 bars). */
    public double flowValue;
    public int count;
    public List<Topic> topics;

    public static class Topic {
        public String name;
        public double change;
        public List<Quantum> stocks;
    }

    /** A member stock of a topic and its level within it. */
    public static class Quantum {
        public String code;
        public String name;
        public int setCode;
        public int level;
    }

    /** A flag on a stock: its type, label and description. */
    public static class Tempore {
        public String code;
        public int type;
        public String label;
        public String desc;
    }
}
