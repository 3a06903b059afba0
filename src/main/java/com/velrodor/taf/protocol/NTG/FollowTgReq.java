/*
 * Bundles a BasicInfo struct, two name strings and an int status for JCE transfer at tags 0 to 3.
 * Tag 0 is decoded through the shared cacheBasicInfo template.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class FollowTgReq extends JceStruct {
  static BasicInfo cacheBasicInfo = new BasicInfo();
  public BasicInfo basicInfo;
  public String tgUpName;
  public int status;
  public String upName;
  
  /**
   * A new instance encodes only tags 1, 2 and 3, because basicInfo is null and writeTo skips null
   * references.
   */
  public FollowTgReq() {
    this.basicInfo = null;
    this.tgUpName = "";
    this.status = 0;
    this.upName = "";
  }
  
  public FollowTgReq(BasicInfo basicInfo, String tgUpName, int status, String upName) {
    this.basicInfo = basicInfo;
    this.tgUpName = tgUpName;
    this.status = status;
    this.upName = upName;
  }
  
  public void display(StringBuilder builder, int level) {}
  
  public void readFrom(JceInputStream input) {
    input.prepareRead();
    this.basicInfo = (BasicInfo)input.readStruct(cacheBasicInfo, 0, false);
    this.tgUpName = input.readString(1, false);
    // status falls back to its current value if tag 2 is missing. The two strings are overwritten
    // by whatever readString returns.
    this.status = input.readInt(this.status, 2, false);
    this.upName = input.readString(3, false);
    this._jce_double_precision_ = input.isDoublePrecision();
  }
  
  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(this._jce_double_precision_);
    if (this.basicInfo != null)
      output.writeStruct(this.basicInfo, 0); 
    if (this.tgUpName != null)
      output.writeString(this.tgUpName, 1); 
    output.writeInt(this.status, 2);
    if (this.upName != null)
      output.writeString(this.upName, 3); 
    output.endWrite();
  }
}
