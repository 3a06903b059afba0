/*
 * Holds one record of a date int, three text fields, a URL string and a float chg, and moves it to
 * and from the JCE tag stream. readFrom fills the fields by tags 0 to 5 and writeTo emits the same
 * tags in the same order, so both methods and the peer's schema must agree on each tag and type.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HNodeDrive extends JceStruct {
  public int iDate = 0;
  public String driveId = "";
  public String driveName = "";
  public String driveContent = "";
  public String tsybUrl = "";
  public float chg = 0.F;

  public void display(StringBuilder builder, int level) {}

  public void readFrom(JceInputStream input) {
    input.beginRead();
    // Numeric reads pass the current field value, which becomes the result when this optional tag
    // is absent, so the default stays in place.
    this.iDate = input.readInt(this.iDate, 0, false);
    this.driveId = input.readString(1, false);
    this.driveName = input.readString(2, false);
    this.driveContent = input.readString(3, false);
    this.tsybUrl = input.readString(4, false);
    this.chg = input.readFloat(this.chg, 5, false);
    // Copying the stream's precision here lets a later writeTo of the same object reuse it.
    _jce_double_precision_ = input.getDoublePrecision();
  }

  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(_jce_double_precision_);
    output.writeInt(this.iDate, 0);
    // A null string is skipped rather than written, so the reader sees that tag as absent.
    if (this.driveId != null)
      output.writeString(this.driveId, 1);
    if (this.driveName != null)
      output.writeString(this.driveName, 2);
    if (this.driveContent != null)
      output.writeString(this.driveContent, 3);
    if (this.tsybUrl != null)
      output.writeString(this.tsybUrl, 4);
    output.writeFloat(this.chg, 5);
    output.endWrite();
  }

  public HNodeDrive() {}

  public HNodeDrive(int iDate, String driveId, String driveName, String driveContent, String tsybUrl, float chg) {
    this.iDate = iDate;
    this.driveId = driveId;
    this.driveName = driveName;
    this.driveContent = driveContent;
    this.tsybUrl = tsybUrl;
    this.chg = chg;
  }
}
