package app.tree;

/**
 * 树节点上的股票检索信息：代码、名称、拼音首字母和全拼，用于搜索高亮
 */
public class StockIndex {
    public int id; // 股票id
    public String code; // 代码
    public String name; // 名称
    public String initials; // 拼音首字母
    public String spelling; // 全拼
    public String[] syllables; // 每个字的拼音
    public int[] syllableOffsets; // 每个字的拼音在全拼中的起始位置
    public String searchText; // 其他可检索的文字
}
