/*
 * Carries a BasicInfo struct, a business string, four int parameters and a QueryInfoCond struct,
 * encoded at JCE tags 0 to 6 in declaration order. readFrom and writeTo use identical tag numbers.
 * The two static cache instances act as templates for decoding the nested structs at tags 0 and 6.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetAllOnlineCommentsReq extends JceStruct {
  static BasicInfo cacheBasicInfo = new BasicInfo();
  public BasicInfo basicInfo;
  public String business;
  public int direction;
  public int referId;
  public int offset;
  public int size;
  static QueryInfoCond cacheCondition = new QueryInfoCond();
  public QueryInfoCond condition;
  
  /**
   * All four ints start at 0 and both structs at null, so a fresh request encodes only tags 1 to
   * 5.
   */
  public GetAllOnlineCommentsReq() {
    this.basicInfo = null;
    this.business = "";
    this.direction = 0;
    this.referId = 0;
    this.offset = 0;
    this.size = 0;
    this.condition = null;
  }
  
  public GetAllOnlineCommentsReq(BasicInfo basicInfo, String business, int direction, int referId, int offset, int size, QueryInfoCond condition) {
    this.basicInfo = basicInfo;
    this.business = business;
    this.direction = direction;
    this.referId = referId;
    this.offset = offset;
    this.size = size;
    this.condition = condition;
  }
  
  public void display(StringBuilder builder, int level) {}
  
  public void readFrom(JceInputStream input) {
    input.prepareRead();
    this.basicInfo = (BasicInfo)input.readStruct(cacheBasicInfo, 0, false);
    this.business = input.readString(1, false);
    // Each int read falls back to the field's current value. Reading a stream without tag 4
    // therefore leaves offset as it was, which is 0 on a new instance.
    this.direction = input.readInt(this.direction, 2, false);
    this.referId = input.readInt(this.referId, 3, false);
    this.offset = input.readInt(this.offset, 4, false);
    this.size = input.readInt(this.size, 5, false);
    this.condition = (QueryInfoCond)input.readStruct(cacheCondition, 6, false);
    this._jce_double_precision_ = input.isDoublePrecision();
  }
  
  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(this._jce_double_precision_);
    if (this.basicInfo != null)
      output.writeStruct(this.basicInfo, 0); 
    if (this.business != null)
      output.writeString(this.business, 1); 
    output.writeInt(this.direction, 2);
    output.writeInt(this.referId, 3);
    output.writeInt(this.offset, 4);
    output.writeInt(this.size, 5);
    if (this.condition != null)
      output.writeStruct(this.condition, 6); 
    output.endWrite();
  }
}
