/*
 * A label attached to an article, with a name, a code, a type, a link and a market number,
 * serialized on JCE tags 0 to 4; Article holds arrays of these as the values of its tag map.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 文章标签
 */
public final class ArticleTag extends JceStruct {

    static int cache_type;

    /**
     * 标签名称.
     */
    public String name;
    /**
     * 关联股票信息，code值.
     */
    public String code;
    /**
     * 标签类型.
     */
    public int type;
    /**
     * 跳转地址.
     */
    public String toUrl;
    /**
     * 关联股票信息，交易市场.
     */
    public int hqMarket;

    /**
     * All five fields have non-null defaults, so a default instance writes every tag.
     */
    public ArticleTag() {
        name = "";
        code = "";
        type = 0;
        toUrl = "";
        hqMarket = 0;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    /**
     * Reads the tags in the same order writeTo writes them; a tag number changed on only one side
     * would leave that field unmatched.
     */
    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.readBegin();
        name = jceInputStream.readString(0, false);
        code = jceInputStream.readString(1, false);
        type = jceInputStream.readInt(type, 2, false);
        toUrl = jceInputStream.readString(3, false);
        hqMarket = jceInputStream.readInt(hqMarket, 4, false);
        _jce_double_precision_ = jceInputStream.readEnd();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.writeBegin(_jce_double_precision_);
        if (name != null) {
            jceOutputStream.writeString(name, 0);
        }
        if (code != null) {
            jceOutputStream.writeString(code, 1);
        }
        // type and hqMarket are ints and always written; name, code and toUrl are dropped only
        // when set to null.
        jceOutputStream.writeInt(type, 2);
        if (toUrl != null) {
            jceOutputStream.writeString(toUrl, 3);
        }
        jceOutputStream.writeInt(hqMarket, 4);
        jceOutputStream.writeEnd();
    }

    /**
     * Arguments are stored as given; a null string here makes writeTo omit that tag.
     */
    public ArticleTag(String name, String code, int type, String toUrl, int hqMarket) {
        super();
        this.name = name;
        this.code = code;
        this.type = type;
        this.toUrl = toUrl;
        this.hqMarket = hqMarket;
    }
}
