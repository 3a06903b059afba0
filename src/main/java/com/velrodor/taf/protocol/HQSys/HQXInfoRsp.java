/*
 * Response struct holding a single SQXData array at tag 0, null until readFrom assigns it; writeTo
 * omits tag 0 entirely while the array is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HQXInfoRsp extends JceStruct {
   public SQXData[] vInfo;
   /**
    * Static one-element array shared by all instances, passed to readArray for tag 0; its element
    * type is SQXData.
    */
   static SQXData[] cache_vInfo = new SQXData[] {new SQXData()};

   public HQXInfoRsp() {
      this.vInfo = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vInfo = reader.readArray(cache_vInfo, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vInfo) {
         writer.writeArray(this.vInfo, 0);
      }
      writer.endWrite();
   }
}
