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
        public String name;
        public String code;
        public int market;
        public int level;
        public TreeModel.TreeNode parent;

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
