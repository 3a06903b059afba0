package model2;

import java.util.List;

public class ShareData {
    /** The stocks of one theme, as its rank dialog lists them. */
    public List<Item> items;

    public static class Item {
        public int market;
        public String code;
        /** The stock's concepts joined with "-". */
        public String conceptNames;
        public String reason;
    }
}
