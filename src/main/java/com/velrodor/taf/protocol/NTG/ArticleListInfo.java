/*
 * Serialises two nested structures, eight int fields and three strings under tags 0 to 12.
 * readFrom reads every tag in ascending order, passing false as the third argument each time, and
 * writeTo writes them back in the same order. The int fields are always written, while the nested
 * and string fields are written only when non-null. The inherited double precision value is copied
 * from the input stream after reading and pushed to the output stream before writing.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ArticleListInfo extends JceStruct
{
    /**
     * Shared templates handed to read for tags 0 and 1. The returned object is cast to the field
     * type; one pair serves all instances.
     */
    static ArticleBasicInfo cache_basicInfo = new ArticleBasicInfo();
	static TgDetail cache_tgDetail = new TgDetail();

    public ArticleBasicInfo basicInfo;
    public TgDetail tgDetail;
    public int commentCount;
    public int readCount;
    public int favorites;
    public int saleCount;
    public int rewardCount;
    public int isRecommend;
    public String recommendTime;
    public String articleDetailUrl;
    public int shareCount;
    public int favStatus;
    public String shareDetailUrl;

    public ArticleListInfo()
    {
        // Nested fields start null, the ints start at 0 and the strings at "". A fresh object
        // therefore writes tags 2 to 12 and leaves out tags 0 and 1.
        basicInfo = null;
        tgDetail = null;
        commentCount = 0;
        readCount = 0;
        favorites = 0;
        saleCount = 0;
        rewardCount = 0;
        isRecommend = 0;
        recommendTime = "";
        articleDetailUrl = "";
        shareCount = 0;
        favStatus = 0;
		shareDetailUrl = "";
    }

	@Override
    public void display(StringBuilder sb, int level)
    {

    }
    
    @Override
	public void readFrom(JceInputStream jceInputStream)
    {
        jceInputStream.beginRead();
        basicInfo = (ArticleBasicInfo) jceInputStream.read(cache_basicInfo, 0, false);
        tgDetail = (TgDetail) jceInputStream.read(cache_tgDetail, 1, false);
        // Each int read takes the field's current value as its first argument (0 after the no-arg
        // constructor) and assigns the int overload's result back to the same field.
        commentCount = jceInputStream.read(commentCount, 2, false);
        readCount = jceInputStream.read(readCount, 3, false);
        favorites = jceInputStream.read(favorites, 4, false);
        saleCount = jceInputStream.read(saleCount, 5, false);
        rewardCount = jceInputStream.read(rewardCount, 6, false);
        isRecommend = jceInputStream.read(isRecommend, 7, false);
        // Strings sit at tags 8, 9 and 12, between int tags. readFrom must keep each of these tags
        // on the String overload to match what writeTo emits for it.
        recommendTime = jceInputStream.readString(8, false);
        articleDetailUrl = jceInputStream.readString(9, false);
        shareCount = jceInputStream.read(shareCount, 10, false);
        favStatus = jceInputStream.read(favStatus, 11, false);
        shareDetailUrl = jceInputStream.readString(12, false);
		_jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

	@Override
    public void writeTo(JceOutputStream jceOutputStream)
    {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        if (null != this.basicInfo)
            jceOutputStream.write(this.basicInfo, 0);
        if (null != this.tgDetail)
            jceOutputStream.write(this.tgDetail, 1);
        // An int cannot be null, so tags 2 to 7 are always present. A counter of 0 is still
        // written, unlike a null string, which is dropped.
        jceOutputStream.write(this.commentCount, 2);
        jceOutputStream.write(this.readCount, 3);
        jceOutputStream.write(this.favorites, 4);
        jceOutputStream.write(this.saleCount, 5);
        jceOutputStream.write(this.rewardCount, 6);
        jceOutputStream.write(this.isRecommend, 7);
        if (null != this.recommendTime)
            jceOutputStream.write(this.recommendTime, 8);
        if (null != this.articleDetailUrl)
            jceOutputStream.write(this.articleDetailUrl, 9);
        // Tags 10 and 11 follow the two string tags. This keeps the output in the same ascending
        // order that readFrom uses.
        jceOutputStream.write(this.shareCount, 10);
        jceOutputStream.write(this.favStatus, 11);
		if (null != this.shareDetailUrl)
			jceOutputStream.write(this.shareDetailUrl, 12);
		// endWrite ends the structure after tag 12 and must come last.
		jceOutputStream.endWrite();
    }

    /**
     * The reference arguments are stored as given. Passing null for a string here makes writeTo
     * omit that tag, whereas the no-arg constructor would have set "" and the tag would be
     * written.
     */
    public ArticleListInfo(ArticleBasicInfo basicInfo, TgDetail tgDetail, int commentCount, int readCount, int favorites, 
    		int saleCount, int rewardCount, int isRecommend, String recommendTime, 
    		String articleDetailUrl, int shareCount, int favStatus, String shareDetailUrl)
    {
        this.basicInfo = basicInfo;
        this.tgDetail = tgDetail;
        this.commentCount = commentCount;
        this.readCount = readCount;
        this.favorites = favorites;
        this.saleCount = saleCount;
        this.rewardCount = rewardCount;
        this.isRecommend = isRecommend;
        this.recommendTime = recommendTime;
        this.articleDetailUrl = articleDetailUrl;
        this.shareCount = shareCount;
        this.favStatus = favStatus;
        this.shareDetailUrl = shareDetailUrl;
	}
}
