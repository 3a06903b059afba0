/*
 * Carries a double chg, an int ztCount and a double riseRatio over the JCE tag stream on tags 1 to
 * 3, with no tag 0; readFrom and writeTo must keep those tags and types in step.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HNodeInfo extends JceStruct {
  /**
   * Unlike HNodeDrive.chg, a float at tag 5, this chg is a double at tag 1, so the two are not
   * interchangeable on the wire.
   */
  public double chg = 0.0D;
  public int ztCount = 0;
  public double riseRatio = 0.0D;

  public void display(StringBuilder builder, int level) {}

  public void readFrom(JceInputStream input) {
    input.beginRead();
    this.chg = input.readDouble(this.chg, 1, false);
    this.ztCount = input.readInt(this.ztCount, 2, false);
    this.riseRatio = input.readDouble(this.riseRatio, 3, false);
    _jce_double_precision_ = input.getDoublePrecision();
  }

  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(_jce_double_precision_);
    output.writeDouble(this.chg, 1);
    output.writeInt(this.ztCount, 2);
    output.writeDouble(this.riseRatio, 3);
    output.endWrite();
  }

  public HNodeInfo() {}

  public HNodeInfo(double chg, int ztCount, double riseRatio) {
    this.chg = chg;
    this.ztCount = ztCount;
    this.riseRatio = riseRatio;
  }
}
