/*
 * Request body carrying a header struct, an int date and an array of HPoolData, sent as tags 0, 1
 * and 2. Static prototypes tell readStruct and readArray which types to build, and writeTo skips
 * either object field when it is null so the receiver sees that tag as absent.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HPoolStatReq extends JceStruct {
  static HHeaderInfo cache_stHeader;

  static HPoolData[] cache_vPool;

  public HHeaderInfo stHeader = null;

  public int iDate = 0;

  public HPoolData[] vPool = null;

  public void display(StringBuilder builder, int level) {}

  public void readFrom(JceInputStream input) {
    input.beginRead();
    this.stHeader = (HHeaderInfo)input.readStruct(cache_stHeader, 0, false);
    this.iDate = input.readInt(this.iDate, 1, false);
    this.vPool = (HPoolData[])input.readArray(cache_vPool, 2, false);
    this._jce_double_precision_ = input.getDoublePrecision();
  }

  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(this._jce_double_precision_);
    if (this.stHeader != null)
      output.writeStruct(this.stHeader, 0);
    output.writeInt(this.iDate, 1);
    if (this.vPool != null)
      output.writeArray(this.vPool, 2);
    output.endWrite();
  }

  public HPoolStatReq() {}

  public HPoolStatReq(HHeaderInfo stHeader, int iDate, HPoolData[] vPool) {
    this.stHeader = stHeader;
    this.iDate = iDate;
    this.vPool = vPool;
  }

  static {
    cache_stHeader = new HHeaderInfo();
    // A one-element array holding a real instance gives readArray both the array type and an
    // element to model each decoded HPoolData on.
    cache_vPool = new HPoolData[1];
    cache_vPool[0] = new HPoolData();
  }
}
