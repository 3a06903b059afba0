/*
 * Carries a result code, a message string and an optional GroupInfo payload at JCE tags 0, 1 and
 * 2. readFrom and writeTo follow the same tag order, and cacheData serves as the template when
 * decoding tag 2.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class EnterGroupRsp extends JceStruct {
  static GroupInfo cacheData = new GroupInfo();
  public int ret;
  public String message;
  public GroupInfo data;
  
  public EnterGroupRsp() {
    this.ret = 0;
    this.message = "";
    this.data = null;
  }
  
  public EnterGroupRsp(int ret, String message, GroupInfo data) {
    this.ret = ret;
    this.message = message;
    this.data = data;
  }
  
  public void display(StringBuilder builder, int level) {}
  
  public void readFrom(JceInputStream input) {
    input.prepareRead();
    this.ret = input.readInt(this.ret, 0, false);
    this.message = input.readString(1, false);
    this.data = (GroupInfo)input.readStruct(cacheData, 2, false);
    this._jce_double_precision_ = input.isDoublePrecision();
  }
  
  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(this._jce_double_precision_);
    // ret is always written, even when it is 0, while a null message or data field is left out of
    // the stream entirely.
    output.writeInt(this.ret, 0);
    if (this.message != null)
      output.writeString(this.message, 1); 
    if (this.data != null)
      output.writeStruct(this.data, 2); 
    output.endWrite();
  }
}
