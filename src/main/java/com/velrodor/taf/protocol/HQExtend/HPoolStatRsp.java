/*
 * Response body of an int result code at tag 0 and an array of HPoolStat at tag 1; each HPoolStat
 * in turn nests an HPoolData, so decoding walks three struct levels.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HPoolStatRsp extends JceStruct {
  static HPoolStat[] cache_vData;

  public int iRet;

  public HPoolStat[] vData;

  public void display(StringBuilder builder, int level) {}

  public void readFrom(JceInputStream input) {
    input.beginRead();
    this.iRet = input.readInt(this.iRet, 0, false);
    this.vData = (HPoolStat[])input.readArray(cache_vData, 1, false);
    this._jce_double_precision_ = input.getDoublePrecision();
  }

  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(this._jce_double_precision_);
    output.writeInt(this.iRet, 0);
    if (this.vData != null)
      output.writeArray(this.vData, 1);
    output.endWrite();
  }

  /**
   * These explicit defaults do the job field initializers do in the sibling classes; iRet 0 is
   * also the fallback readFrom passes when tag 0 is missing.
   */
  public HPoolStatRsp() {
    this.iRet = 0;
    this.vData = null;
  }

  public HPoolStatRsp(int iRet, HPoolStat[] vData) {
    this.iRet = iRet;
    this.vData = vData;
  }

  static {
    cache_vData = new HPoolStat[1];
    cache_vData[0] = new HPoolStat();
  }
}
