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
    }
}
