/*
 * Serialises four strings and six ints under tags 0 to 9. readFrom reads them in ascending tag
 * order, and writeTo writes them back in that order. Ints are always written; strings are written
 * only when non-null. No field is a nested structure, so no class-level templates are needed.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ChapterData extends JceStruct
{
    public String id;
    public String title;
    public int costType;
    public int contentType;
    public String coverImg;
    public int buyStatus;
    public int readCount;
    public int learnStatus;
    public int chapterFlag;
    public String chapterDetailUrl;

    /**
     * Strings default to "" and ints to 0. A freshly built object therefore writes all ten tags,
     * with empty strings and zeros.
     */
    public ChapterData()
    {
        id = "";
        title = "";
        costType = 0;
        contentType = 0;
        coverImg = "";
        buyStatus = 0;
        readCount = 0;
        learnStatus = 0;
        chapterFlag = 0;
        chapterDetailUrl = "";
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
        title = jceInputStream.readString(1, false);
        // Int reads pass the field's current value as the first argument and assign the result
        // back. After the no-arg constructor that value is 0.
        costType = jceInputStream.read(costType, 2, false);
        contentType = jceInputStream.read(contentType, 3, false);
		// Tag 4 is a string between int tags 3 and 5. writeTo must use the String field for tag 4
		// to match this read.
		coverImg = jceInputStream.readString(4, false);
        buyStatus = jceInputStream.read(buyStatus, 5, false);
        readCount = jceInputStream.read(readCount, 6, false);
        learnStatus = jceInputStream.read(learnStatus, 7, false);
        chapterFlag = jceInputStream.read(chapterFlag, 8, false);
        chapterDetailUrl = jceInputStream.readString(9, false);
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

	@Override
    public void writeTo(JceOutputStream jceOutputStream)
    {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        if (null != this.id)
    		jceOutputStream.write(this.id, 0);
        if (null != this.title)
            jceOutputStream.write(this.title, 1);
        // Ints cannot be null, so tags 2 and 3 are written without a check.
        jceOutputStream.write(this.costType, 2);
        jceOutputStream.write(this.contentType, 3);
        if (null != this.coverImg)
			jceOutputStream.write(this.coverImg, 4);
        jceOutputStream.write(this.buyStatus, 5);
        jceOutputStream.write(this.readCount, 6);
        jceOutputStream.write(this.learnStatus, 7);
        jceOutputStream.write(this.chapterFlag, 8);
        if (null != this.chapterDetailUrl)
            jceOutputStream.write(this.chapterDetailUrl, 9);
		// endWrite closes the structure after tag 9 and must remain the final call.
		jceOutputStream.endWrite();
    }

    /**
     * The strings are stored as passed. A null here causes writeTo to skip that tag, whereas the
     * no-arg constructor's "" would be written.
     */
    public ChapterData(String id, String title, int costType, int contentType, 
    		String coverImg, int buyStatus, int readCount, int learnStatus, 
    		int chapterFlag, String chapterDetailUrl)
    {
		this.id  = id;
        this.title = title;
        this.costType = costType;
        this.contentType = contentType;
        this.coverImg = coverImg;
        this.buyStatus = buyStatus;
        this.readCount = readCount;
        this.learnStatus = learnStatus;
        this.chapterFlag = chapterFlag;
        this.chapterDetailUrl = chapterDetailUrl;
	}
}
