/*
 * Carries an array of SLeadBlkInfo, a type from the HQExtend package, at tag 0; readFrom takes it
 * from readArray, and writeTo writes it only when it is not null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.protocol.HQExtend.SLeadBlkInfo;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class LeadBlockRsp extends JceStruct {
   public SLeadBlkInfo[] vecData;
   /**
    * One default SLeadBlkInfo in a static array, passed on every read and shared across instances.
    */
   static SLeadBlkInfo[] cache_vecData = new SLeadBlkInfo[] {new SLeadBlkInfo()};

   public LeadBlockRsp() {
      this.vecData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecData = reader.readArray(cache_vecData, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vecData) {
         writer.writeArray(this.vecData, 0);
      }
      writer.endWrite();
   }
}
