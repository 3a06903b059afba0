package model2;

/**
 * Southbound/northbound fund totals of one date, one item per fund type (values already scaled to
 * units by QuoteConverter.convertCyreNex).
 */
public class CyreNex {
    public int date = 0;
    public Item[] items = null;

    public static class Item {
        public float net = 0.0F;
        public float balance = 0.0F;
        public float total = 0.0F;
        public short type = 0;
    }
}
