package app.theme;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.tree.TreeNode;
import app.tree.TreeNodeInfo;

public class ThemeTreeUtil {
    /**
     * 根据题材id获取名称链。
     *
     * @param context  上下文对象。
     * @param selfCode 题材id。
     */
    public static List<String> getNameChainByKey(Context context, String selfCode) {
        List<String> nameChain = new ArrayList<>();

        TreeNode treeNode = ThemeTreeCache.findNode(context, selfCode);
        while (treeNode != null) {
            if (treeNode.info != null) {
                nameChain.add(TextUtils.isEmpty(treeNode.info.name) ? "--" :
                    treeNode.info.name);
            }
            treeNode = treeNode.parent;
        }

        if (!nameChain.isEmpty()) {
            Collections.reverse(nameChain);
        }

        return nameChain;
    }

    /**
     * 根据题材树节点获取名称链。
     *
     * @param treeNode 题材结点对象。
     */
    public static List<String> getNameChain(TreeNode treeNode) {
        List<String> nameChain = new ArrayList<>();

        while (treeNode != null) {
            if (treeNode.info != null) {
                nameChain.add(TextUtils.isEmpty(treeNode.info.name) ? "--" :
                    treeNode.info.name);
            }
            treeNode = treeNode.parent;
        }

        if (!nameChain.isEmpty()) {
            Collections.reverse(nameChain);
        }

        return nameChain;
    }

    public static TreeNodeInfo getEntryByKey(Context context, String selfCode) {
        TreeNode treeNode = ThemeTreeCache.findNode(context, selfCode);
        if (treeNode != null && treeNode.info != null) {
            return treeNode.info;
        }
        return null;
    }

    public static int getEntryFlag(Context context, String selfCode) {
        TreeNode treeNode = ThemeTreeCache.findNode(context, selfCode);
        if (treeNode != null && treeNode.info != null) {
            return treeNode.info.selectedIndex;
        }
        return -1;
    }

    public static String getEntryName(Context context, String selfCode) {
        TreeNode treeNode = ThemeTreeCache.findNode(context, selfCode);

        if (treeNode != null && treeNode.info != null && !TextUtils.isEmpty(treeNode.info.name)) {
            return treeNode.info.name;
        }

        return "";
    }

    /**
     * 获取题材树节点的上一级名称。
     *
     * @param node 题材结点对象。
     */
    public static String getNextName(TreeNode node) {
        if (node != null && node.parent != null && node.parent.info != null) {
            return node.parent.info.name;
        }
        return "";
    }

    /**
     * 拼接名称列表。
     *
     * @param nameChain 要拼接的名称列表。
     * @param spliter   分隔符。
     */
    public static String joinNames(List<String> nameChain, String spliter) {
        if (nameChain == null || nameChain.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int count = nameChain.size();
        for (int i = 0; i < count; ++i) {
            String name = nameChain.get(i);
            if (!TextUtils.isEmpty(name)) {
                builder.append(name);
                if (i != count - 1) {
                    builder.append(spliter);
                }
            }
        }
        return builder.toString();
    }
}
