/*
 * Holds one time value and one volume for a JCE message. readFrom fills tags 0 and 1 in order
 * between startRead and endRead. writeTo emits them in the same tag order and always writes both,
 * since neither is an object that could be null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FMarketVolDataRtMinItem extends JceStruct {
   public int iTime;
   public double fVol;

   public FMarketVolDataRtMinItem() {
      this.iTime = 0;
      this.fVol = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iTime = reader.readInt(this.iTime, 0, false);
      this.fVol = reader.readDouble(this.fVol, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      // The precision flag that readFrom kept from endRead is handed back here, so a decoded item
      // re-encodes with the same setting.
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iTime, 0);
      writer.writeDouble(this.fVol, 1);
      writer.endWrite();
   }
}
