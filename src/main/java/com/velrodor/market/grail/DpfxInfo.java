package com.velrodor.market.grail;

/** The grail's 大盘分析 title: the index it reads and that index's value and change, as shown. */
public class DpfxInfo {
    public String indexName;
    public String indexValue;
    public String indexChange;
}
