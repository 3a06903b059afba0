/*
 * Pairs two HPriceVolInfo structs at tags 0 and 1. readFrom decodes each with its own static
 * template, cache_support and cache_obstruction, and writeTo writes each only when it is non-null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HOrderSumStat extends JceStruct {
   public HPriceVolInfo support;
   public HPriceVolInfo obstruction;
   /**
    * Each field has its own static template, shared by every HOrderSumStat instance.
    */
   static HPriceVolInfo cache_support = new HPriceVolInfo();
   static HPriceVolInfo cache_obstruction = new HPriceVolInfo();

   /**
    * Both fields start null, so a fresh instance writes neither tag.
    */
   public HOrderSumStat() {
      this.support = null;
      this.obstruction = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.support = (HPriceVolInfo) reader.readStruct(cache_support, 0, false);
      this.obstruction = (HPriceVolInfo) reader.readStruct(cache_obstruction, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.support) {
         writer.writeStruct(this.support, 0);
      }
      if (null != this.obstruction) {
         writer.writeStruct(this.obstruction, 1);
      }
      writer.endWrite();
   }
}
