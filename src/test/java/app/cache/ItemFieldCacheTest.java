/*
 * Walks the four sync methods of ItemFieldCache through three rows. A complete row is passed at
 * index 3, then a sparse row at index 3, then a row checked against index 4 and against a null
 * tree. Each call records the row's field for that index when it is present and writes the cached
 * one back into the row when it is missing.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model2.StockData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rows that arrive without a field get it back from the last row seen at the same index. */
@RunWith(RobolectricTestRunner.class)
public class ItemFieldCacheTest {

    @Test
    public void fillsMissingFieldsPerIndex() {
        ItemFieldCache cache = new ItemFieldCache();
        StockData full = new StockData();
        full.stockCode = "600519";
        full.stockName = "贵州茅台";
        full.nodes = new ArrayList<>(Collections.singletonList(new StockData.Node()));
        full.treeNodes = new ArrayList<>();
        // This first full row seeds the cache for index 3 with every field.
        cache.syncStockCode(3, full);
        cache.syncStockName(3, full);
        cache.syncNodes(3, full);
        cache.syncTreeNodes(3, full);

        StockData next = new StockData();
        // An empty code and a null name both count as missing, and both are refilled from index 3.
        next.stockCode = "";
        next.stockName = null;
        next.nodes = new ArrayList<>();   // empty counts as missing for nodes
        List<StockData.Node> emptyTree = new ArrayList<>();
        next.treeNodes = emptyTree;       // but an empty tree replaces the cached one
        cache.syncStockCode(3, next);
        cache.syncStockName(3, next);
        cache.syncNodes(3, next);
        cache.syncTreeNodes(3, next);
        assertEquals("600519", next.stockCode);
        assertEquals("贵州茅台", next.stockName);
        // assertSame shows that the cached list object itself is put back into the row.
        assertSame(full.nodes, next.nodes);
        assertSame(emptyTree, next.treeNodes);

        StockData other = new StockData();
        other.stockCode = null;
        other.treeNodes = null;
        // No code was ever cached for index 4, so the null stays.
        cache.syncStockCode(4, other);
        cache.syncTreeNodes(3, other);
        assertNull(other.stockCode);          // nothing cached for index 4
        // A null tree counts as missing, so it takes the empty tree that next stored for index 3.
        assertSame(emptyTree, other.treeNodes);
    }
}
