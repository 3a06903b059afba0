/*
 * Pairs a BasicInfo struct with a group id string and moves them to and from JCE tags 0 and 1.
 * cacheBasicInfo is the decoding template for the struct.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class EnterGroupReq extends JceStruct {
  static BasicInfo cacheBasicInfo = new BasicInfo();
  public BasicInfo basicInfo;
  public String groupId;
  
  /**
   * A fresh request has no BasicInfo, so writeTo emits only tag 1, holding the empty groupId.
   */
  public EnterGroupReq() {
    this.basicInfo = null;
    this.groupId = "";
  }
  
  public EnterGroupReq(BasicInfo basicInfo, String groupId) {
    this.basicInfo = basicInfo;
    this.groupId = groupId;
  }
  
  public void display(StringBuilder builder, int level) {}
  
  public void readFrom(JceInputStream input) {
    input.prepareRead();
    this.basicInfo = (BasicInfo)input.readStruct(cacheBasicInfo, 0, false);
    this.groupId = input.readString(1, false);
    this._jce_double_precision_ = input.isDoublePrecision();
  }
  
  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(this._jce_double_precision_);
    if (this.basicInfo != null)
      output.writeStruct(this.basicInfo, 0); 
    if (this.groupId != null)
      output.writeString(this.groupId, 1); 
    output.endWrite();
  }
}
