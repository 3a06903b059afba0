/*
 * Holds in and out amounts for the small, mid, big and super tiers, plus a count and a FlowItem
 * array that starts null.
 */
package model2;

public class CapitalFlow {
    public double smallOut;
    public double smallIn;
    public double midOut;
    public double midIn;
    public double bigOut;
    public double bigIn;
    public double superOut;
    public double superIn;

    public static class FlowItem {

        public float net = 0.0F;
        public float balance = 0.0F;
        public float total = 0.0F;
        public short type = 0;
        @Override
        public String toString() {
            // Labels the output Data rather than FlowItem, as in Data{net=1.5, balance=0.0,
            // total=3.0, type=2}.
            return "Data{" + "net=" + net + ", balance=" + balance + ", total=" + total + ", type=" + type + '}';
        }
    }

    public int count = 0;
    public FlowItem[] items = null;
}
