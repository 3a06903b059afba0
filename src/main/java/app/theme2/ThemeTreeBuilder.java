package app.theme2;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.chart.CommonUtils;
import app.tree.StockIndex;
import app.tree.TreeNode;
import app.tree.TreeNodeInfo;
import com.velrodor.taf.protocol.SpecialTheme.HTSData;

/**
 * Turns the theme list of the SpecialTheme service into the theme tree: one node per theme, keyed
 * by its code, under its parent theme, with the pinyin that the theme search matches against.
 */
public final class ThemeTreeBuilder {

    private ThemeTreeBuilder() {
    }

    /** Null when the record has no code. */
    public static TreeNodeInfo fromHtsData(HTSData data, int[] fidList) {
        if (data == null || TextUtils.isEmpty(data.code)) {
            return null;
        }
        TreeNodeInfo info = new TreeNodeInfo();
        info.name = data.name;
        info.kind = data.market;
        info.title = data.code;
        info.meta = new StockIndex();
        info.meta.id = data.market;
        info.meta.code = data.code;
        info.meta.name = data.name;
        // the parent theme's code (field 4, THEME_PARENT), "0" on the first level
        info.path = data.m2 == null ? null : data.m2.get(40);
        return info;
    }

    /**
     * Fills the name (searchText) and its pinyin, as the search reads them: "平安" gives spelling "pingan", initials
     * "pa", syllables ["ping", "an"] at offsets [0, 4].
     */
    public static void fillSearchIndex(TreeNodeInfo info) {
        if (info == null || info.meta == null || TextUtils.isEmpty(info.meta.name)) {
            return;
        }
        String key = info.meta.name.toLowerCase(Locale.CHINA).replace(" ", "");
        info.meta.searchText = key;
        String pinyin = CommonUtils.extractLowerCase(key, " ");
        if (TextUtils.isEmpty(pinyin)) {
            return;
        }
        info.meta.spelling = pinyin.replace(" ", "");
        info.meta.initials = CommonUtils.initials(pinyin, " ");
        String[] segs = pinyin.split(" ");
        int[] offsets = new int[segs.length];
        int pos = 0;
        for (int i = 0; i < segs.length; i++) {
            offsets[i] = pos;
            pos += segs[i].length();
        }
        info.meta.syllables = segs;
        info.meta.syllableOffsets = offsets;
    }

    /**
     * A root without id (not listed among the nodes) holding the first-level themes; each theme sits under the theme
     * its path names (its parent's code), in list order, its depth its level.
     */
    public static TreeNode buildTree(List<TreeNodeInfo> items) {
        TreeNode root = new TreeNode();
        Map<String, TreeNode> nodes = new LinkedHashMap<>();
        if (items != null) {
            for (TreeNodeInfo info : items) {
                if (info == null || info.meta == null) {
                    continue;
                }
                TreeNode node = new TreeNode();
                node.nodeId = info.meta.code;
                node.nodeTitle = info.name;
                node.info = info;
                nodes.put(node.nodeId, node);
            }
        }
        for (TreeNode node : nodes.values()) {
            TreeNode parent = nodes.get(node.info.path);
            node.parent = parent != null ? parent : root;
            node.parent.children.add(node);
        }
        for (TreeNode node : nodes.values()) {
            for (TreeNode p = node; p != root; p = p.parent) {
                node.depth++;
            }
        }
        return root;
    }
}
