/*
 * Encodes an int at tag 0, a long at tag 1 and three doubles at tags 2 to 4. All five are
 * primitives, so all are written unconditionally, and readFrom reads them back in the same tag
 * order.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 4 in declaration order; every tag is read as optional.
 */
public final class FGgtHoldStockVolInfo extends JceStruct {
   public int iDate;
   public long lVolume;
   public double fRatio;
   public double dHoldValue;
   public double dClosePrice;

   public FGgtHoldStockVolInfo() {
      this.iDate = 0;
      this.lVolume = 0L;
      this.fRatio = 0.0d;
      this.dHoldValue = 0.0d;
      this.dClosePrice = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each read passes the field's current value as the fallback for an absent tag, which is
      // zero on a fresh instance.
      this.iDate = reader.readInt(this.iDate, 0, false);
      // The volume is a long on both the read and the write side, so counts above int range are
      // kept intact.
      this.lVolume = reader.readLong(this.lVolume, 1, false);
      this.fRatio = reader.readDouble(this.fRatio, 2, false);
      this.dHoldValue = reader.readDouble(this.dHoldValue, 3, false);
      this.dClosePrice = reader.readDouble(this.dClosePrice, 4, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      // The precision saved by the last readFrom is handed to the writer before any field is
      // written.
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iDate, 0);
      writer.writeLong(this.lVolume, 1);
      writer.writeDouble(this.fRatio, 2);
      writer.writeDouble(this.dHoldValue, 3);
      writer.writeDouble(this.dClosePrice, 4);
      writer.endWrite();
   }
}
