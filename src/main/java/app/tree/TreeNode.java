/*
 * A general tree node holding its parent, children and data, with recursive helpers to flatten the
 * subtree or search it by id.
 */
package app.tree;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用树控件Node
 */
public class TreeNode {
    public TreeNode parent; // 父节点
    public List<TreeNode> children = new ArrayList<>(); // 子节点
    public String nodeId; // 节点id，用于区分节点
    public String nodeTitle; // 节点标题
    public TreeNodeInfo info;
    public int depth = 0;

    /**
     * Walks depth first, parent before children; nodes with an empty id are skipped, but their
     * children are still visited.
     */
    public void collectNodes(List<TreeNode> list) {
        if (!TextUtils.isEmpty(nodeId)) {
            list.add(this);
        }
        for (TreeNode tn : children) {
            tn.collectNodes(list);
        }
    }

    public TreeNode findNode(String id) {
        // Returns the first depth-first match; TextUtils.equals treats two nulls as equal, so a
        // null id matches a node without one.
        if (TextUtils.equals(nodeId, id)) {
            return this;
        }
        for (TreeNode n : children) {
            if (n == null) {
                continue;
            }
            TreeNode node = n.findNode(id);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    public List<TreeNode> getAllNodes() {
        ArrayList<TreeNode> treeNodes = new ArrayList<>();
        this.collectNodes(treeNodes);
        return treeNodes;
    }

}
