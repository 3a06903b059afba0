/*
 * Request carrying a header, an array of HStockDatePeriod entries, eLineType and bXRXDFlag.
 * readFrom decodes them in tag order into the public fields. writeTo encodes them back, leaving
 * out the header and the array when they are null and always writing the two primitives, so a zero
 * eLineType is sent as zero rather than left out.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class HKLineDataByPeriodReq extends JceStruct {
   public HeaderInfo stHeader;
   public HStockDatePeriod[] vStockDatePeriod;
   public int eLineType;
   public boolean bXRXDFlag;
   static HeaderInfo cache_stHeader = new HeaderInfo();
   /**
    * One-element array passed to readArray as the prototype for tag 1. It is static, so every
    * instance shares it, and the shown code never assigns decoded data into it.
    */
   static HStockDatePeriod[] cache_vStockDatePeriod = new HStockDatePeriod[] {new HStockDatePeriod()};

   public HKLineDataByPeriodReq() {
      this.stHeader = null;
      this.vStockDatePeriod = null;
      this.eLineType = 0;
      this.bXRXDFlag = false;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.vStockDatePeriod = reader.readArray(cache_vStockDatePeriod, 1, false);
      this.eLineType = reader.readInt(this.eLineType, 2, false);
      this.bXRXDFlag = reader.readBoolean(this.bXRXDFlag, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      if (null != this.vStockDatePeriod) {
         writer.writeArray(this.vStockDatePeriod, 1);
      }
      writer.writeInt(this.eLineType, 2);
      writer.writeBoolean(this.bXRXDFlag, 3);
      writer.endWrite();
   }
}
