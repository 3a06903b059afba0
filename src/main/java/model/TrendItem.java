package model;

import app.market.data.StockData;

/**
 * 用户消息（预警、异动等）列表的一项，由AlarmApi从服务器的用户消息填入
 */
public class TrendItem {
    public int type; // 消息类型
    public String appTitle; // 标题
    public String msg; // 内容
    public long time; // 时间（毫秒）
    public StockData stock; // 关联的股票
    public String url; // 跳转地址
    public int msgType; // 消息分类
    public String msgName; // 分类名称
    public String tag; // 标签
    public int tagColor; // 标签颜色
    public boolean firstOfDay; // 当天第一条
    public int level; // 重要级别，1为重要
}
