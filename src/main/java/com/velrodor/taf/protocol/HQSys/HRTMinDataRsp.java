/*
 * Response struct holding an int date, a double close and an array of HRTMinData rows; writeTo
 * always writes tags 0 and 1 and writes tag 2 only when the array is not null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HRTMinDataRsp extends JceStruct {
   public int iDate;
   public double dClose;
   public HRTMinData[] vRTMinData;
   /**
    * Static one-element HRTMinData array shared by all instances and passed to readArray for tag
    * 2; the constructor leaves vRTMinData null, so an unread response has no array at all.
    */
   static HRTMinData[] cache_vRTMinData = new HRTMinData[] {new HRTMinData()};

   public HRTMinDataRsp() {
      this.iDate = 0;
      this.dClose = 0.0d;
      this.vRTMinData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iDate = reader.readInt(this.iDate, 0, false);
      this.dClose = reader.readDouble(this.dClose, 1, false);
      this.vRTMinData = reader.readArray(cache_vRTMinData, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iDate, 0);
      writer.writeDouble(this.dClose, 1);
      if (null != this.vRTMinData) {
         writer.writeArray(this.vRTMinData, 2);
      }
      writer.endWrite();
   }
}
