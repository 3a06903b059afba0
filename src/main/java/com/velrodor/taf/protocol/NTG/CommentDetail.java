/*
 * Serialises twenty-three fields under tags 0 to 22. Tags 0 to 12 hold the same names and types as
 * in Comment; from tag 13 on the numbering differs. For example, isRecommend is tag 13 in Comment
 * but tag 16 here, and tag 13 here holds a nested Comment. readFrom reads all tags in ascending
 * order, using class-level templates for the nested and array fields, and writeTo emits the same
 * order. Ints are always written and null references are skipped. The double precision value moves
 * from the input stream into the inherited field, and from that field onto the output stream.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class CommentDetail extends JceStruct
{

    /**
     * Shared templates for the nested reads at tags 12, 13 and 15. Each result is cast back to the
     * field's type.
     */
    static CrmUser cache_uInfo = new CrmUser();
	static Comment cache_rInfo = new Comment();
	static TgDetail cache_tgDetail = new TgDetail();
	/**
	 * One-element Stock array filled by the static block below, passed to read as the template for
	 * tag 21.
	 */
	static Stock [] cache_relateStock = new Stock [1];
	
	static {
	    Stock temp = new Stock();
	    cache_relateStock[0] = temp;
	} 

    public String id;
    public String uId;
    public String bus;
    public int bId;
    public String rId;
	public String rUId;
    public int type;
    public String body;
    public int cost;
    public String t;
    public int status;
    public int fav;
    public CrmUser uInfo;
	public Comment rInfo;
    public int favStatus;
	public TgDetail tgDetail;
    public int isRecommend;
	public int buyStatus;
    public String originBody;
	public String platformType;
	public String memberType;
	public Stock [] relateStock;
	public String detailUrl;

    /**
     * uInfo, rInfo, tgDetail and relateStock start null, so a fresh object omits tags 12, 13, 15
     * and 21. Every other tag is written, with "" for strings and 0 for ints.
     */
    public CommentDetail()
    {
        id = "";
        uId = "";
        bus = "";
        bId = 0;
        rId = "";
		rUId = "";
        type = 0;
        body = "";
        cost = 0;
        t = "";
        status = 0;
        fav = 0;
        uInfo = null;
		rInfo = null;
        favStatus = 0;
		tgDetail = null;
        isRecommend = 0;
		buyStatus = 0;
        originBody = "";
        platformType = "";
        memberType = "";
		relateStock = null;
		detailUrl = "";
    }

	@Override
    public void display(StringBuilder sb, int level)
    {

    }
    
    @Override
	public void readFrom(JceInputStream jceInputStream)
    {
        jceInputStream.beginRead();
        id = jceInputStream.readString(0, false);
        uId = jceInputStream.readString(1, false);
        bus = jceInputStream.readString(2, false);
        // Int reads pass the field's current value as the first argument and store the returned
        // int. After the no-arg constructor that value is 0.
        bId = jceInputStream.read(bId, 3, false);
        rId = jceInputStream.readString(4, false);
		rUId = jceInputStream.readString(5, false);
        type = jceInputStream.read(type, 6, false);
        body = jceInputStream.readString(7, false);
        cost = jceInputStream.read(cost, 8, false);
        t = jceInputStream.readString(9, false);
        status = jceInputStream.read(status, 10, false);
        fav = jceInputStream.read(fav, 11, false);
        uInfo = (CrmUser) jceInputStream.read(cache_uInfo, 12, false);
		// Tag 13 holds a whole Comment read through cache_rInfo. Comment's own tags stay inside
		// this nested value, separate from this structure's tags.
		rInfo = (Comment) jceInputStream.read(cache_rInfo, 13, false);
        favStatus = jceInputStream.read(favStatus, 14, false);
		tgDetail = (TgDetail) jceInputStream.read(cache_tgDetail, 15, false);
        isRecommend = jceInputStream.read(isRecommend, 16, false);
		buyStatus = jceInputStream.read(buyStatus, 17, false);
        originBody = jceInputStream.readString(18, false);
        platformType = jceInputStream.readString(19, false);
        memberType = jceInputStream.readString(20, false);
		// The Stock array at tag 21 is read with its one-element template and cast to Stock[].
		relateStock = (Stock [])jceInputStream.read(cache_relateStock, 21, false);
		// detailUrl at tag 22 is the last field read, matching the last field writeTo emits.
		detailUrl = jceInputStream.readString(22, false);
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

	@Override
    public void writeTo(JceOutputStream jceOutputStream)
    {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        if (null != this.id)
            jceOutputStream.write(this.id, 0);
        if (null != this.uId)
            jceOutputStream.write(this.uId, 1);
        if (null != this.bus)
            jceOutputStream.write(this.bus, 2);
        jceOutputStream.write(this.bId, 3);
        if (null != this.rId)
            jceOutputStream.write(this.rId, 4);
		if (null != this.rUId)
			jceOutputStream.write(this.rUId, 5);
        jceOutputStream.write(this.type, 6);
        if (null != this.body)
            jceOutputStream.write(this.body, 7);
        jceOutputStream.write(this.cost, 8);
        if (null != this.t)
            jceOutputStream.write(this.t, 9);
        jceOutputStream.write(this.status, 10);
        jceOutputStream.write(this.fav, 11);
        if (null != this.uInfo)
            jceOutputStream.write(this.uInfo, 12);
		// A null rInfo leaves tag 13 out entirely. A non-null rInfo is written as one nested
		// value.
		if (null != this.rInfo)
			jceOutputStream.write(this.rInfo, 13);
        jceOutputStream.write(this.favStatus, 14);
		if (null != this.tgDetail)
			jceOutputStream.write(this.tgDetail, 15);
        jceOutputStream.write(this.isRecommend, 16);
		// buyStatus at tag 17, like the other ints, is written even when it is 0.
		jceOutputStream.write(this.buyStatus, 17);
        if (null != this.originBody)
            jceOutputStream.write(this.originBody, 18);
        if (null != this.platformType)
            jceOutputStream.write(this.platformType, 19);
        if (null != this.memberType)
            jceOutputStream.write(this.memberType, 20);
		// Only a null array drops tag 21. An empty array is still written.
		if (null != this.relateStock)
			jceOutputStream.write(this.relateStock, 21);
		if (null != this.detailUrl)
	    	jceOutputStream.write(this.detailUrl, 22);
		// endWrite closes the structure after tag 22 and must be the final call.
		jceOutputStream.endWrite();
    }

    /**
     * Every argument is stored as given, including the nested objects and the array, with no
     * copying. Null references passed here leave their tags out of writeTo's output.
     */
    public CommentDetail(String id, String uId, String bus, int bId, 
    		String rId, String rUId, int type, String body, 
    		int cost, String t, int status, int fav, 
    		CrmUser uInfo, Comment rInfo, int favStatus, TgDetail tgDetail, 
    		int isRecommend, int buyStatus, String originBody, String platformType, 
    		String memberType, Stock [] relateStock, String detailUrl)
    {
		this.id  = id;
        this.uId = uId;
        this.bus = bus;
        this.bId = bId;
        this.rId = rId;
		this.rUId = rUId;
        this.type = type;
        this.body = body;
        this.cost = cost;
        this.t = t;
        this.status = status;
        this.fav = fav;
        this.uInfo = uInfo;
		this.rInfo = rInfo;
        this.favStatus = favStatus;
		this.tgDetail = tgDetail;
        this.isRecommend = isRecommend;
		this.buyStatus = buyStatus;
        this.originBody = originBody;
        this.platformType = platformType;
        this.memberType = memberType;
		this.relateStock = relateStock;
		this.detailUrl = detailUrl;
	}
}
