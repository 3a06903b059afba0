/*
 * Carries a result code, a message string and an optional EnterGroupData payload, and converts
 * them to and from JCE tags 0, 1 and 2. readFrom and writeTo use the same tag order, and cacheData
 * serves as the template when decoding tag 2.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class EnterGroupByAppRsp extends JceStruct {
  static int cacheRet;
  static EnterGroupData cacheData = new EnterGroupData();
  public int ret;
  public String message;
  public EnterGroupData data;

  public EnterGroupByAppRsp() {
    this.ret = 0;
    this.message = "";
    this.data = null;
  }
  
  public EnterGroupByAppRsp(int ret, String message, EnterGroupData data) {
    this.ret = ret;
    this.message = message;
    this.data = data;
  }
  
  public void display(StringBuilder builder, int level) {}
  
  /**
   * ret is read with its current value as the fallback. The payload at tag 2 is decoded through
   * the shared cacheData instance, which only supplies the struct type.
   */
  public void readFrom(JceInputStream input) {
    input.prepareRead();
    this.ret = input.readInt(this.ret, 0, false);
    this.message = input.readString(1, false);
    this.data = (EnterGroupData)input.readStruct(cacheData, 2, false);
    this._jce_double_precision_ = input.isDoublePrecision();
  }
  
  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(this._jce_double_precision_);
    output.writeInt(this.ret, 0);
    // A null message or data field is left out of the stream, while ret is written even when it is
    // 0.
    if (this.message != null)
      output.writeString(this.message, 1); 
    if (this.data != null)
      output.writeStruct(this.data, 2); 
    output.endWrite();
  }
}
