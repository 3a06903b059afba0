/*
 * Serialises seventeen fields under tags 0 to 16: strings, ints, one nested CrmUser and an array
 * of Stock. readFrom reads the tags in ascending order using class-level templates for the nested
 * and array fields. writeTo writes the same tags in the same order, always emitting ints and
 * skipping null references. The inherited double precision value is copied from the input stream
 * after reading and applied to the output stream before writing.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class Comment extends JceStruct
{
    /**
     * Template handed to read for tag 12; its result is cast to CrmUser. It is shared by all
     * instances.
     */
    static CrmUser cache_uInfo = new CrmUser();
    /**
     * One-element array whose single Stock is filled by the static block below. The array and its
     * element are the template read receives for tag 16, and the result is cast to Stock[].
     */
    static Stock[] cache_relateStock = new Stock[1];
	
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
    public int isRecommend;
	public String platformType;
	public String memberType;
	public Stock [] relateStock;

    /**
     * uInfo and relateStock start null and all other references start as "". A fresh object
     * therefore writes every tag except 12 and 16.
     */
    public Comment()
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
        isRecommend = 0;
        platformType = "";
        memberType = "";
        relateStock = null;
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
        // Int reads pass the field's current value as the first argument (0 after the no-arg
        // constructor) and store the returned int.
        bId = jceInputStream.read(bId, 3, false);
        rId = jceInputStream.readString(4, false);
        rUId = jceInputStream.readString(5, false);
        type = jceInputStream.read(type, 6, false);
        body = jceInputStream.readString(7, false);
        cost = jceInputStream.read(cost, 8, false);
        t = jceInputStream.readString(9, false);
        status = jceInputStream.read(status, 10, false);
        fav = jceInputStream.read(fav, 11, false);
        // The nested read at tag 12 uses the shared template, and the cast narrows the returned
        // object to CrmUser.
        uInfo = (CrmUser) jceInputStream.read(cache_uInfo, 12, false);
        isRecommend = jceInputStream.read(isRecommend, 13, false);
        platformType = jceInputStream.readString(14, false);
        memberType = jceInputStream.readString(15, false);
		// The array at tag 16 is the last field read, matching the last field writeTo emits.
		relateStock = (Stock [])jceInputStream.read(cache_relateStock, 16, false);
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
        // Ints at tags 3, 6, 8, 10, 11 and 13 are written without null checks, so they are always
        // present in the output.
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
        jceOutputStream.write(this.isRecommend, 13);
        if (null != this.platformType)
			jceOutputStream.write(this.platformType, 14);
        if (null != this.memberType)
            jceOutputStream.write(this.memberType, 15);
        // Only a null array is skipped. An empty Stock array still produces tag 16.
        if (null != this.relateStock)
			jceOutputStream.write(this.relateStock, 16);
		// endWrite closes the structure after tag 16 and must stay last.
		jceOutputStream.endWrite();
    }

    /**
     * Arguments are stored by reference; the relateStock array is not copied. Null strings passed
     * here drop their tags from writeTo's output.
     */
    public Comment(String id, String uId, String bus, int bId, 
    		String rId, String rUId, int type, String body, 
    		int cost, String t, int status, int fav, 
    		CrmUser uInfo, int isRecommend, String platformType, String memberType, 
    		Stock [] relateStock)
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
        this.isRecommend = isRecommend;
        this.platformType = platformType;
        this.memberType = memberType;
		this.relateStock = relateStock;
	}
}
