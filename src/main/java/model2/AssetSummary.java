/*
 * Holds a total value plus long and short Position entries, each with a code, name, cost, value
 * and profit; both positions start null.
 */
package model2;

public final class AssetSummary {

    public double totalValue = 0.0;
    public Position longPosition = null;

    public Position shortPosition = null;

    public static final class Position {

        public int type = 0;

        public String code = "";
        public String name = "";
        public double cost = 0.0;
        public double value = 0.0;
        public double profit = 0.0;
    }
}
