/*
 * Holds a batch's id, counts, total and value with a boxed Integer key that can be null, and an
 * Item list, starting null, of code, market, direction, name, value and status.
 */
package model2;

import java.util.List;

public class Batch {
    public long value;
    public int outCount;
    public int inCount;
    public Integer key;
    public static final class Item {
        public int direction;
        public String code;
        public short market;
        public int              id = 0;
        public String name = "";
        public String           value = "";
        public int              status = 0;

    }

    public int id = 0;
    public int count = 0;
    public List<Item> items = null;
    public int total = 0;

}
