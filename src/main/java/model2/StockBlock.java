package model2;

import java.util.List;

/**
 * One node of the block level tree: a block name under its parent (a top-level block has none),
 * with its score and member items.
 */
public class StockBlock {
    public String parent = "";
    public String name = "";
    public long score = 0L;
    public List<BlockItem> items = null;

    public StockBlock(String name) {
        this.name = name;
    }

    public StockBlock(String parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public static class BlockItem {
        public double weight = 0.0;
    }
}
