/*
 * Pairs one HPoolData with an int total and serializes them as tags 0 and 1, decoding the nested
 * struct through a shared static prototype.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HPoolStat extends JceStruct {
  /**
   * Created once in the static block and passed to readStruct so the stream knows which struct
   * type tag 0 holds.
   */
  static HPoolData cache_stPoolData;

  public HPoolData stPoolData = null;

  public int iTotal = 0;

  public void display(StringBuilder builder, int level) {}

  public void readFrom(JceInputStream input) {
    input.beginRead();
    this.stPoolData = (HPoolData)input.readStruct(cache_stPoolData, 0, false);
    this.iTotal = input.readInt(this.iTotal, 1, false);
    this._jce_double_precision_ = input.getDoublePrecision();
  }

  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(this._jce_double_precision_);
    // With stPoolData null, tag 0 is omitted and only iTotal is written.
    if (this.stPoolData != null)
      output.writeStruct(this.stPoolData, 0);
    output.writeInt(this.iTotal, 1);
    output.endWrite();
  }

  public HPoolStat() {}

  public HPoolStat(HPoolData stPoolData, int iTotal) {
    this.stPoolData = stPoolData;
    this.iTotal = iTotal;
  }

  static {
    cache_stPoolData = new HPoolData();
  }
}
