/*
 * Holds a result code and a message string, read from and written to JCE tags 0 and 1 in that
 * order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class FollowTgRsp extends JceStruct {
  static int cacheRet;
  
  public int ret;
  
  public String message;
  
  public FollowTgRsp() {
    this.ret = 0;
    this.message = "";
  }
  
  public FollowTgRsp(int ret, String message) {
    this.ret = ret;
    this.message = message;
  }
  
  public void display(StringBuilder builder, int level) {}
  
  public void readFrom(JceInputStream input) {
    input.prepareRead();
    this.ret = input.readInt(this.ret, 0, false);
    this.message = input.readString(1, false);
    this._jce_double_precision_ = input.isDoublePrecision();
  }
  
  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(this._jce_double_precision_);
    // ret is always emitted, but message is skipped when null, so a response built with a null
    // message carries only tag 0.
    output.writeInt(this.ret, 0);
    if (this.message != null)
      output.writeString(this.message, 1); 
    output.endWrite();
  }
}
