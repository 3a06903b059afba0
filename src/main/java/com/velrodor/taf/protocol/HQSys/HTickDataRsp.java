/*
 * Response wrapping an array of HTickData at JCE tag 0; vTickData starts as null, and writeTo then
 * omits the tag.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HTickDataRsp extends JceStruct {
   public HTickData[] vTickData;
   /**
    * One-element static template; its element only shows readArray what type each decoded element
    * has.
    */
   static HTickData[] cache_vTickData = new HTickData[] {new HTickData()};

   public HTickDataRsp() {
      this.vTickData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vTickData = reader.readArray(cache_vTickData, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // An empty array is not null, so it is still written as tag 0.
      if (null != this.vTickData) {
         writer.writeArray(this.vTickData, 0);
      }
      writer.endWrite();
   }
}
