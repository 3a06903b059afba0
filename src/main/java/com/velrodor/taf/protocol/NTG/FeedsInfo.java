/*
 * Describes one feed entry with twenty-five fields: text, ids, type codes, timestamps, a price,
 * image strings and related Stock structs. Each field maps to one of JCE tags 0 through 24.
 * readFrom walks the tags in ascending order, and writeTo emits them in the same order, skipping
 * null references. The two static caches, filled in the static block at the end of the class, give
 * the decoder the element types of the string and Stock arrays.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class FeedsInfo extends JceStruct {
  /**
   * This field is assigned in the static block rather than here. Java runs static initialisers
   * before any instance is created, so readFrom always sees it set.
   */
  static String[] cacheImg;
  
  static Stock[] cacheRelateStock;
  
  public String index;
  
  public String author;
  
  public int type;
  
  public String id;
  
  public int subType;
  
  public String subId;
  
  public String title;
  
  public String summary;
  
  public String[] img;
  
  public String extra;
  
  public int status;
  
  public long updateTime;
  
  public long recommendTime;
  
  public double cost;
  
  public String marketing;
  
  public String tagType;
  
  public String criterionProductId;
  
  public String exKey;
  
  public int buyStatus;
  
  public int costType;
  
  public Stock[] relateStock;
  
  public String content;
  
  public String serviceType;
  
  public String detailUrl;
  
  public String rightType;
  
  /**
   * costType alone defaults to 1 rather than 0. The other ints and the longs start at 0, strings
   * at empty, and arrays at null.
   */
  public FeedsInfo() {
    this.index = "";
    this.author = "";
    this.type = 0;
    this.id = "";
    this.subType = 0;
    this.subId = "";
    this.title = "";
    this.summary = "";
    this.img = null;
    this.extra = "";
    this.status = 0;
    this.updateTime = 0L;
    this.recommendTime = 0L;
    this.cost = 0.0D;
    this.marketing = "";
    this.tagType = "";
    this.criterionProductId = "";
    this.exKey = "";
    this.buyStatus = 0;
    this.costType = 1;
    this.relateStock = null;
    this.content = "";
    this.serviceType = "";
    this.detailUrl = "";
    this.rightType = "";
  }
  
  /**
   * Arrays are kept by reference, so img and relateStock share storage with the caller's arrays.
   */
  public FeedsInfo(String index, String author, int type, String id, int subType, String subId, String title, String summary, String[] img, String extra, int status, long updateTime, long recommendTime, double cost, String marketing, String tagType, String criterionProductId, String exKey, int buyStatus, int costType, Stock[] relateStock, String content, String serviceType, String detailUrl, String rightType) {
    this.index = index;
    this.author = author;
    this.type = type;
    this.id = id;
    this.subType = subType;
    this.subId = subId;
    this.title = title;
    this.summary = summary;
    this.img = img;
    this.extra = extra;
    this.status = status;
    this.updateTime = updateTime;
    this.recommendTime = recommendTime;
    this.cost = cost;
    this.marketing = marketing;
    this.tagType = tagType;
    this.criterionProductId = criterionProductId;
    this.exKey = exKey;
    this.buyStatus = buyStatus;
    this.costType = costType;
    this.relateStock = relateStock;
    this.content = content;
    this.serviceType = serviceType;
    this.detailUrl = detailUrl;
    this.rightType = rightType;
  }
  
  public void display(StringBuilder builder, int level) {}
  
  public void readFrom(JceInputStream input) {
    input.prepareRead();
    this.index = input.readString(0, false);
    this.author = input.readString(1, false);
    this.type = input.readInt(this.type, 2, false);
    this.id = input.readString(3, false);
    this.subType = input.readInt(this.subType, 4, false);
    this.subId = input.readString(5, false);
    this.title = input.readString(6, false);
    this.summary = input.readString(7, false);
    // readStringArray takes cacheImg as the element template. It has no fallback argument, so its
    // result replaces the null default.
    this.img = input.readStringArray(cacheImg, 8, false);
    this.extra = input.readString(9, false);
    this.status = input.readInt(this.status, 10, false);
    // The timestamps are longs and use readLong with the current value as the fallback, in the
    // same way as the int fields.
    this.updateTime = input.readLong(this.updateTime, 11, false);
    this.recommendTime = input.readLong(this.recommendTime, 12, false);
    // cost is read as a double. The stream's precision flag, captured at the end of this method,
    // is later handed back to the output stream by writeTo.
    this.cost = input.readDouble(this.cost, 13, false);
    this.marketing = input.readString(14, false);
    this.tagType = input.readString(15, false);
    this.criterionProductId = input.readString(16, false);
    this.exKey = input.readString(17, false);
    this.buyStatus = input.readInt(this.buyStatus, 18, false);
    // Passing this.costType as the fallback keeps the default of 1 when tag 19 is absent. A stream
    // carrying only tags 0 to 18 therefore yields costType 1, not 0.
    this.costType = input.readInt(this.costType, 19, false);
    // cacheRelateStock is a one-element Stock array used as the type template for decoding tag 20.
    this.relateStock = (Stock[])input.readArray(cacheRelateStock, 20, false);
    this.content = input.readString(21, false);
    this.serviceType = input.readString(22, false);
    this.detailUrl = input.readString(23, false);
    this.rightType = input.readString(24, false);
    this._jce_double_precision_ = input.isDoublePrecision();
  }
  
  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(this._jce_double_precision_);
    if (this.index != null)
      output.writeString(this.index, 0); 
    if (this.author != null)
      output.writeString(this.author, 1); 
    output.writeInt(this.type, 2);
    if (this.id != null)
      output.writeString(this.id, 3); 
    output.writeInt(this.subType, 4);
    if (this.subId != null)
      output.writeString(this.subId, 5); 
    if (this.title != null)
      output.writeString(this.title, 6); 
    if (this.summary != null)
      output.writeString(this.summary, 7); 
    if (this.img != null)
      output.writeArray(this.img, 8); 
    if (this.extra != null)
      output.writeString(this.extra, 9); 
    output.writeInt(this.status, 10);
    // The longs and the double are written unconditionally, so a zero updateTime or cost still
    // appears under its tag.
    output.writeLong(this.updateTime, 11);
    output.writeLong(this.recommendTime, 12);
    output.writeDouble(this.cost, 13);
    if (this.marketing != null)
      output.writeString(this.marketing, 14); 
    if (this.tagType != null)
      output.writeString(this.tagType, 15); 
    if (this.criterionProductId != null)
      output.writeString(this.criterionProductId, 16); 
    if (this.exKey != null)
      output.writeString(this.exKey, 17); 
    output.writeInt(this.buyStatus, 18);
    output.writeInt(this.costType, 19);
    if (this.relateStock != null)
      output.writeArray(this.relateStock, 20); 
    if (this.content != null)
      output.writeString(this.content, 21); 
    if (this.serviceType != null)
      output.writeString(this.serviceType, 22); 
    if (this.detailUrl != null)
      output.writeString(this.detailUrl, 23); 
    if (this.rightType != null)
      output.writeString(this.rightType, 24); 
    output.endWrite();
  }
  
  static {
    // Both caches are single-element arrays; only their element type matters to the array readers.
    cacheImg = new String[] { "" };
    cacheRelateStock = new Stock[] { new Stock() };
  }
}
