package app.theme;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.tree.StockIndex;
import app.tree.TreeNode;
import app.tree.TreeNodeInfo;

public class StockSearch {
    private static int computeSegmentEnd(String[] segments, int startIndex, String keyword) {
        int length = 0;
        int span = 1;
        if (segments != null) {
            for (int i = startIndex; i < segments.length; i++) {
                String seg = segments[i];
                if (TextUtils.isEmpty(seg)) {
                    span++;
                    continue;
                }
                length += seg.length();
                if (length >= keyword.length()) {
                    break;
                }
                span++;
            }
        }
        return startIndex + span;
    }

    private static SearchHit matchHighlight(TreeNodeInfo info, String keyword) {
        SearchHit hit = null;
        if (info != null && info.meta != null && !TextUtils.isEmpty(keyword)) {
            StockIndex item = info.meta;
            if (TextUtils.isDigitsOnly(keyword) && !TextUtils.isEmpty(item.code)) {
                int idx = item.code.indexOf(keyword);
                if (idx >= 0) {
                    hit = new SearchHit(item.id, item.code, item.name);
                    hit.matchType = 1;
                    hit.matchStart = idx;
                    hit.matchEnd = idx + keyword.length();
                    return hit;
                }
            }
            
            if (!TextUtils.isEmpty(item.initials)) {
                int idx = item.initials.indexOf(keyword);
                if (idx >= 0) {
                    hit = new SearchHit(item.id, item.code, item.name);
                    hit.matchType = 2;
                    hit.matchStart = idx;
                    hit.matchEnd = idx + keyword.length();
                    return hit;
                }
            }
            
            if (!TextUtils.isEmpty(item.spelling)) {
                int idx = item.spelling.indexOf(keyword);
                if (idx >= 0) {
                    int start = indexOfValue(item.syllableOffsets, idx);
                    if (start >= 0) {
                        hit = new SearchHit(item.id, item.code, item.name);
                        hit.matchType = 3;
                        hit.matchStart = start;
                        hit.matchEnd = computeSegmentEnd(item.syllables, start, keyword);
                        return hit;
                    }
                }
            }
            
            if (!TextUtils.isEmpty(item.searchText)) {
                int idx = item.searchText.indexOf(keyword);
                if (idx >= 0) {
                    hit = new SearchHit(item.id, item.code, item.name);
                    hit.matchType = 4;
                    hit.matchStart = idx;
                    hit.matchEnd = idx + keyword.length();
                    return hit;
                }
            }
        }
        return hit;
    }

    private static int indexOfValue(int[] values, int value) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (value == values[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 在题材缓存树中搜索股票
     */
    public static List<SearchHit> searchStocks(Context context, String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            List<TreeNode> allNodes = ThemeTreeCache.fetchNodeList(context);
            if (allNodes != null && !allNodes.isEmpty()) {
                List<SearchHit> results = new ArrayList<>();

                for (TreeNode node : allNodes) {
                    if (node == null || node.info == null) {
                        continue;
                    }
                    SearchHit hit = matchHighlight(node.info, keyword);
                    if (hit != null) {
                        results.add(hit);
                    }
                }

                return results;
            }
        }
        return null;
    }

    public static class SearchHit {
        public int stockId;
        public String code;
        public String name;
        public int matchStart = -1;
        public int matchEnd = -1;
        public int matchType = 0;

        public SearchHit(int sid, String scode, String sname) {
            this.stockId = sid;
            this.name = sname;
            this.code = scode;
        }
    }
}
