/*
 * Wraps one array of HDDZData at tag 0. readFrom replaces vDDZData with what the reader returns,
 * and writeTo writes it only when non-null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HStockDDZRsp extends JceStruct {
   public HDDZData[] vDDZData;
   /**
    * Single-element prototype naming the entry type for tag 0; shared by every instance.
    */
   static HDDZData[] cache_vDDZData = new HDDZData[] {new HDDZData()};

   /**
    * The constructor sets nothing, so vDDZData holds Java's default null until readFrom or a
    * caller assigns it.
    */
   public HStockDDZRsp() {
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vDDZData = reader.readArray(cache_vDDZData, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vDDZData) {
         writer.writeArray(this.vDDZData, 0);
      }
      writer.endWrite();
   }
}
