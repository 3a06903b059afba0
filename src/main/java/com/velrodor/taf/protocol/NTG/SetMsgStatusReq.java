/*
 * Holds a five-field tagged record: a nested BasicInfo at tag 0, groupId and msgId strings at tags
 * 1 and 2, an int onlineStatus at tag 3 and an operator string at tag 4. readFrom and writeTo walk
 * these tags in the same ascending order. Every tag is optional on read, and writeTo leaves out
 * any reference field that is null.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class SetMsgStatusReq
  extends JceStruct
{
  /**
   * Empty BasicInfo built once in the static block and shared by all instances. readFrom passes it
   * to readStruct as the template for decoding tag 0.
   */
  static BasicInfo cache_basicInfo;
  public BasicInfo basicInfo;
  public String groupId;
  public String msgId;
  public int onlineStatus;
  public String operator;
  
  public SetMsgStatusReq()
  {
    this.basicInfo = null;
    this.groupId = "";
    this.msgId = "";
    this.onlineStatus = 0;
    this.operator = "";
  }
  
  public void display(StringBuilder sb, int level) {}
  
  public void readFrom(JceInputStream inputStream)
  {
    inputStream.beginRead();
    this.basicInfo = ((BasicInfo)inputStream.readStruct(cache_basicInfo, 0, false));
    this.groupId = inputStream.readString(1, false);
    this.msgId = inputStream.readString(2, false);
    // The current onlineStatus is passed as the fallback value, so a stream without tag 3 leaves
    // the constructor's 0 in place.
    this.onlineStatus = inputStream.readInt(this.onlineStatus, 3, false);
    this.operator = inputStream.readString(4, false);
    // Keeps the stream's double-precision setting so that writeTo can push the same setting back
    // when this object is written out.
    this._jce_double_precision_ = inputStream.getDoublePrecision();
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    outputStream.setDoublePrecision(this._jce_double_precision_);
    if (this.basicInfo != null) {
      outputStream.writeStruct(this.basicInfo, 0);
    }
    if (this.groupId != null) {
      outputStream.writeString(this.groupId, 1);
    }
    if (this.msgId != null) {
      outputStream.writeString(this.msgId, 2);
    }
    // onlineStatus is a primitive, so tag 3 is written on every call, unlike the reference fields
    // around it.
    outputStream.writeInt(this.onlineStatus, 3);
    if (this.operator != null) {
      outputStream.writeString(this.operator, 4);
    }
    outputStream.endWrite();
  }
  
  static {
    SetMsgStatusReq.cache_basicInfo = new BasicInfo();
  }
  
  /**
   * Stores the arguments as given, nulls included; writeTo then skips any null reference field.
   */
  public SetMsgStatusReq(final BasicInfo basicInfo, final String groupId, final String msgId, final int onlineStatus, final String operator) {
    this.basicInfo = basicInfo;
    this.groupId = groupId;
    this.msgId = msgId;
    this.onlineStatus = onlineStatus;
    this.operator = operator;
  }
}
