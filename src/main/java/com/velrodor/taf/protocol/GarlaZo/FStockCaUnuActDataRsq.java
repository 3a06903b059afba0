/*
 * Decodes and encodes a message holding one optional array of FStkCaUnuActTypeInfo at tag 0.
 * readFrom and writeTo each put their field work between a start call and an end call on the
 * stream. The value that endRead returns is kept in the inherited precision field, and the next
 * writeTo hands it back to startWrite.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FStockCaUnuActDataRsq extends JceStruct {
   public FStkCaUnuActTypeInfo[] vecStkCaUnuActData;
   /**
    * This one-element static array is the template handed to readArray for tag 0, and every
    * instance of the class shares it.
    */
   static FStkCaUnuActTypeInfo[] cache_vecStkCaUnuActData = new FStkCaUnuActTypeInfo[] {new FStkCaUnuActTypeInfo()};

   public FStockCaUnuActDataRsq() {
      this.vecStkCaUnuActData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecStkCaUnuActData = reader.readArray(cache_vecStkCaUnuActData, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null array is left out entirely, so the output then has no tag 0 rather than an empty
      // array.
      if (null != this.vecStkCaUnuActData) {
         writer.writeArray(this.vecStkCaUnuActData, 0);
      }
      writer.endWrite();
   }
}
