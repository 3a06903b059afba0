/*
 * Record of three ints and one string sent on tags 0 to 3; it is the element type of
 * HPoolStatReq.vPool and the nested struct inside HPoolStat. Each int is written on every call,
 * while sExt is left out when it is null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HPoolData extends JceStruct {
  public int iType = 0;

  public int iId = 0;

  public int iExt = 0;

  public String sExt = "";

  public void display(StringBuilder builder, int level) {}

  public void readFrom(JceInputStream input) {
    input.beginRead();
    this.iType = input.readInt(this.iType, 0, false);
    this.iId = input.readInt(this.iId, 1, false);
    this.iExt = input.readInt(this.iExt, 2, false);
    this.sExt = input.readString(3, false);
    // Saved so a later writeTo of the same object uses the precision it was read with.
    this._jce_double_precision_ = input.getDoublePrecision();
  }

  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(this._jce_double_precision_);
    output.writeInt(this.iType, 0);
    output.writeInt(this.iId, 1);
    output.writeInt(this.iExt, 2);
    if (this.sExt != null)
      output.writeString(this.sExt, 3);
    output.endWrite();
  }

  public HPoolData() {}

  public HPoolData(int iType, int iId, int iExt, String sExt) {
    this.iType = iType;
    this.iId = iId;
    this.iExt = iExt;
    this.sExt = sExt;
  }
}
