/*
 * Five-field struct that makes up the array in HRtminAuctionRsp, read and written field by field
 * at tags 0 to 4 with no null-checked field, so every tag is always written.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 4 in declaration order; every tag is read as optional.
 */
public final class HRTMinDataAuc extends JceStruct {
   /**
    * shtTime is an int on the wire, read with readInt and written with writeInt, while shtDir at
    * tag 4 uses the short calls; each field's read and write call must stay matched across
    * readFrom and writeTo.
    */
   public int shtTime;
   public double fNow;
   public long lVol;
   public long lUmVol;
   public short shtDir;

   public HRTMinDataAuc() {
      this.shtTime = 0;
      this.fNow = 0.0d;
      this.lVol = 0L;
      this.lUmVol = 0L;
      this.shtDir = (short) 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtTime = reader.readInt(this.shtTime, 0, false);
      this.fNow = reader.readDouble(this.fNow, 1, false);
      this.lVol = reader.readLong(this.lVol, 2, false);
      this.lUmVol = reader.readLong(this.lUmVol, 3, false);
      this.shtDir = reader.readShort(this.shtDir, 4, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.shtTime, 0);
      writer.writeDouble(this.fNow, 1);
      writer.writeLong(this.lVol, 2);
      writer.writeLong(this.lUmVol, 3);
      writer.writeShort(this.shtDir, 4);
      writer.endWrite();
   }
}
