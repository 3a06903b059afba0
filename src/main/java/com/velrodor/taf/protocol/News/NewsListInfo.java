/*
 * One news entry of a NewsListRsp page: a struct of nine optional object fields at tags 0 to 8,
 * each skipped by writeTo when null. Unlike the request classes here, it uses beginRead and the
 * overloaded read and write methods, and it moves its precision through getDoublePrecision and
 * setDoublePrecision. All fields start null, so a freshly built entry writes none of its tags.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of a news list, with its stocks, tags, expected price, multimedia and recommended blocks.
 */
public final class NewsListInfo extends JceStruct {

    static NewsBaseInfo cache_baseInfo = new NewsBaseInfo();
    static Map<String,String> cache_attr = new HashMap<>();
    static com.velrodor.taf.protocol.NewsRecom.NewsRecomAssemblyData cache_newsRecomAssemblyData = new com.velrodor.taf.protocol.NewsRecom.NewsRecomAssemblyData();
    static StockInfo[] cache_vStockList = new StockInfo[]{new StockInfo()};
    static com.velrodor.taf.protocol.NewsRecom.NewsSIndexDataNew[] cache_stockPool = new com.velrodor.taf.protocol.NewsRecom.NewsSIndexDataNew[]{new com.velrodor.taf.protocol.NewsRecom.NewsSIndexDataNew()};
    static ReportPrice cache_price = new ReportPrice();
    static TagInfo[] cache_vTag = new TagInfo[]{new TagInfo()};
    /**
     * The values of this map are arrays, so its entry in the static block needs a one-element
     * TagInfo array as well as an Integer key.
     */
    static Map<Integer,TagInfo[]> cache_tagType2vTagDetail = new HashMap<>();
    static NewsMultimediaInfo cache_mutilmediaInfo = new NewsMultimediaInfo();

    static {
        // Generic types are erased at runtime, so these single entries are what carry the key and
        // value classes of attr and tagType2vTagDetail to readMap.
        cache_attr.put("", "");
        cache_tagType2vTagDetail.put(0, new TagInfo[]{new TagInfo()});
    }

    /**
     * Every field stays null until readFrom or a caller sets it, and each null field is left out
     * of writeTo.
     */
    public NewsBaseInfo baseInfo = null;
    public Map<String,String> attr = null;
    public com.velrodor.taf.protocol.NewsRecom.NewsRecomAssemblyData newsRecomAssemblyData = null;
    public StockInfo[] vStockList = null;
    public com.velrodor.taf.protocol.NewsRecom.NewsSIndexDataNew[] stockPool = null;
    public ReportPrice price = null;
    public TagInfo[] vTag = null;
    public Map<Integer,TagInfo[]> tagType2vTagDetail = null;
    public NewsMultimediaInfo mutilmediaInfo = null;

    public NewsListInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.baseInfo = (NewsBaseInfo) is.read(cache_baseInfo, 0, false);
        this.attr = is.readMap(cache_attr, 1, false);
        this.newsRecomAssemblyData = (com.velrodor.taf.protocol.NewsRecom.NewsRecomAssemblyData) is.read(cache_newsRecomAssemblyData, 2, false);
        this.vStockList = is.read(cache_vStockList, 3, false);
        this.stockPool = is.read(cache_stockPool, 4, false);
        this.price = (ReportPrice) is.read(cache_price, 5, false);
        this.vTag = is.read(cache_vTag, 6, false);
        this.tagType2vTagDetail = is.readMap(cache_tagType2vTagDetail, 7, false);
        this.mutilmediaInfo = (NewsMultimediaInfo) is.read(cache_mutilmediaInfo, 8, false);
        // The precision taken here is the one writeTo passes back to setDoublePrecision.
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.baseInfo != null) {
            os.write(this.baseInfo, 0);
        }
        if (this.attr != null) {
            os.write(this.attr, 1);
        }
        if (this.newsRecomAssemblyData != null) {
            os.write(this.newsRecomAssemblyData, 2);
        }
        if (this.vStockList != null) {
            os.write(this.vStockList, 3);
        }
        if (this.stockPool != null) {
            os.write(this.stockPool, 4);
        }
        if (this.price != null) {
            os.write(this.price, 5);
        }
        if (this.vTag != null) {
            os.write(this.vTag, 6);
        }
        if (this.tagType2vTagDetail != null) {
            os.write(this.tagType2vTagDetail, 7);
        }
        if (this.mutilmediaInfo != null) {
            os.write(this.mutilmediaInfo, 8);
        }
        os.endWrite();
    }
}
