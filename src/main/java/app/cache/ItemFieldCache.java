package app.cache;

import android.text.TextUtils;
import android.util.SparseArray;

import model2.DriveItem;
import model2.StockData;

import java.util.List;

/**
 * 条目字段缓存管理
 */
public class ItemFieldCache {
    private SparseArray<String> nameCache = new SparseArray<>(); // 存储index对应的I0字段
    private SparseArray<List<StockData.Node>> treeNodeCache = new SparseArray<>(); // 存储index对应的H1字段

    private SparseArray<String> codeCache = new SparseArray<>(); // 存储index对应的V0字段
    private SparseArray<List<StockData.Node>> nodeCache = new SparseArray<>(); // 存储index对应的P字段

    /**
     * Keeps the last non-empty stockCode for each index and fills an empty one from it. The result
     * is null if nothing was cached for that index.
     */
    public void syncStockCode(int index, StockData line) {
        if (line != null) {
            if (!TextUtils.isEmpty(line.stockCode)) { // 直接替换
                codeCache.put(index, line.stockCode);
            } else { // 用缓存补全
                line.stockCode = codeCache.get(index);
            }
        }
    }

    public void syncNodes(int index, StockData line) {
        if (line != null) {
            // An empty nodes list counts as missing here. In syncTreeNodes only null counts as missing.
            if (line.nodes != null && !line.nodes.isEmpty()) { // 直接替换
                // The same list instance is shared by the line and the cache.
                nodeCache.put(index, line.nodes);
            } else { // 用缓存补全
                line.nodes = nodeCache.get(index);
            }
        }
    }

    public void syncTreeNodes(int index, StockData line) {
        if (line != null) {
            // Only null falls back to the cache. An empty treeNodes list is stored and replaces
            // the cached one.
            if (line.treeNodes != null) { // 直接替换
                treeNodeCache.put(index, line.treeNodes);
            } else { // 用缓存补全
                line.treeNodes = treeNodeCache.get(index);
            }
        }
    }

    /**
     * Works like syncStockCode, but for stockName, and uses nameCache rather than codeCache.
     */
    public void syncStockName(int index, StockData line) {
        if (line != null) {
            if (!TextUtils.isEmpty(line.stockName)) {
                nameCache.put(index, line.stockName);
            } else {
                line.stockName = nameCache.get(index);
            }
        }
    }

    // The detail rows' mirrored fields (ids 18, 131, 86): a reply leaves out a field that did not
    // change since the values sent back with the request, so a missing one is filled from here.
    private SparseArray<String> reasonCache = new SparseArray<>();
    private SparseArray<List<DriveItem.TsNode>> driveCache = new SparseArray<>();
    private SparseArray<List<DriveItem.TsNode>> themeCache = new SparseArray<>();

    public void syncReason(int index, StockData line) {
        if (line != null) {
            if (!TextUtils.isEmpty(line.ztReason)) {
                reasonCache.put(index, line.ztReason);
            } else {
                line.ztReason = reasonCache.get(index);
            }
        }
    }

    public void syncDrives(int index, StockData line) {
        if (line != null) {
            if (line.latestDriveList != null) {
                driveCache.put(index, line.latestDriveList);
            } else {
                line.latestDriveList = driveCache.get(index);
            }
        }
    }

    public void syncThemes(int index, StockData line) {
        if (line != null) {
            if (line.belongTSList != null) {
                themeCache.put(index, line.belongTSList);
            } else {
                line.belongTSList = themeCache.get(index);
            }
        }
    }
}
