/*
 * Carries three nested structures and two strings and moves them through a tagged stream. readFrom
 * fills the fields from tags 0 to 4, and writeTo emits the same tags in the same order, so each
 * field's tag number must match in both methods. Every field is a reference, so writeTo skips any
 * field that is null and its tag is left out of the output. The inherited double precision value
 * is taken from the input stream after reading and set on the output stream before writing, so a
 * read followed by a write carries it over.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ArticleFeedsDetail extends JceStruct
{
    /**
     * Class-level instances given to read as the templates for tags 0 to 2. One set serves every
     * object of this class, and each result is cast back to the field's type.
     */
    static ArticleBasicInfo cache_articleBasic = new ArticleBasicInfo();
	static ExtraInfo cache_extraInfo = new ExtraInfo();
	static TgDetail cache_tgDetail = new TgDetail();

    public ArticleBasicInfo articleBasic;
    public ExtraInfo extraInfo;
    public TgDetail tgDetail;
    public String articleDetailUrl;
    public String tgDetailUrl;

    public ArticleFeedsDetail()
    {
        // The nested fields start null while the strings start as "", so writing a freshly built
        // object emits tags 3 and 4 only.
        articleBasic = null;
        extraInfo = null;
        tgDetail = null;
        articleDetailUrl = "";
        tgDetailUrl = "";
    }

	@Override
    public void display(StringBuilder sb, int level)
    {

    }
    
    @Override
	public void readFrom(JceInputStream jceInputStream)
    {
        jceInputStream.beginRead();
        articleBasic = (ArticleBasicInfo) jceInputStream.read(cache_articleBasic, 0, false);
        extraInfo = (ExtraInfo) jceInputStream.read(cache_extraInfo, 1, false);
        tgDetail = (TgDetail) jceInputStream.read(cache_tgDetail, 2, false);
		articleDetailUrl = jceInputStream.readString(3, false);
		tgDetailUrl = jceInputStream.readString(4, false);
		_jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

	@Override
    public void writeTo(JceOutputStream jceOutputStream)
    {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        if (null != this.articleBasic)
            jceOutputStream.write(this.articleBasic, 0);
        if (null != this.extraInfo)
            jceOutputStream.write(this.extraInfo, 1);
        if (null != this.tgDetail)
            jceOutputStream.write(this.tgDetail, 2);
		if (null != this.articleDetailUrl)
			jceOutputStream.write(this.articleDetailUrl, 3);
		if (null != this.tgDetailUrl)
	    	jceOutputStream.write(this.tgDetailUrl, 4);
		// endWrite closes the structure after the last tag and must stay the final call.
		jceOutputStream.endWrite();
    }

    public ArticleFeedsDetail(ArticleBasicInfo articleBasic, ExtraInfo extraInfo, TgDetail tgDetail, String articleDetailUrl, String tgDetailUrl)
    {
        this.articleBasic = articleBasic;
        this.extraInfo = extraInfo;
        this.tgDetail = tgDetail;
        this.articleDetailUrl = articleDetailUrl;
        this.tgDetailUrl = tgDetailUrl;
    }
}
