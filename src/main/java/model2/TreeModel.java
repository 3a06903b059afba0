package model2;

import java.util.ArrayList;
import java.util.List;

public class TreeModel {
    public static class TreeNode {
        public List<TreeModel.TreeNode> children = new ArrayList<>();
        public double riseRatio;
        public int ztCount;
        public double chg;
        public String parentCode;
        public boolean isNew;
        /** A theme node opens its theme page; any other node is a stock. */
        public boolean isTheme;
        public String name;
        public String code;
        public int market;
        public int level;
        /** Whether the tree view shows this node's children. */
        public boolean expanded;
        /** With visible cleared, collectNodes(result, true) leaves this node's children out. */
        public boolean visible = true;
        public TreeModel.TreeNode parent;

        /**
         * Adds, in preorder, this node when it has a code and then its children; with isOpen set,
         * only the children of visible nodes.
         */
        public void collectNodes(List<TreeNode> result, boolean isOpen) {
            if (code != null && !code.isEmpty()) {
                result.add(this);
            }
            if (!isOpen || visible) {
                for (TreeNode child : children) {
                    child.collectNodes(result, isOpen);
                }
            }
        }

        /** This node or the first node under it with the given code, or null. */
        public TreeNode findNode(String code) {
            if (code != null && code.equals(this.code)) {
                return this;
            }
            for (TreeNode child : children) {
                TreeNode found = child.findNode(code);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }
}
