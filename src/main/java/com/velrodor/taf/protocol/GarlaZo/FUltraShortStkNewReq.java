/*
 * Request with an optional header at tag 0 and two ints, nDate at tag 1 and eDPType at tag 2.
 * readFrom decodes the header through the static template and reads each int with its current
 * value as the default. writeTo drops the header when it is null but always writes both ints.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FUltraShortStkNewReq extends JceStruct {
   public HeaderInfo stHeader;
   public int nDate;
   public int eDPType;
   /**
    * Shared template for readStruct at tag 0; it is created once for the class and is never
    * assigned to an instance field.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();

   public FUltraShortStkNewReq() {
      this.stHeader = null;
      this.nDate = 0;
      this.eDPType = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.nDate = reader.readInt(this.nDate, 1, false);
      this.eDPType = reader.readInt(this.eDPType, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.nDate, 1);
      writer.writeInt(this.eDPType, 2);
      writer.endWrite();
   }
}
