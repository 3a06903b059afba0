package app.tree;

/**
 * 通用树控件节点数据
 */
public class TreeNodeInfo {
    public boolean expanded = false; // 是否为展开状态
    public int order; // 节点顺序
    public int kind; // 类型
    /**
     * The initial -1 marks that no index is selected by default.
     */
    public int selectedIndex = -1; // 默认选中的索引
    public String name; // 名称
    public String label; // 标签
    public String title; // 标题
    public String path; // 路径
    public String url; // 地址
    public boolean hidesTip; // 是否隐藏权限提示
    public StockIndex meta; // 其他信息
}
