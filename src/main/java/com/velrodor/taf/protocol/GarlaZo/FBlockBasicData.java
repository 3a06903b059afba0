/*
 * Wraps one FBlockBasicInfo struct at tag 0. readFrom stores what readStruct returns, cast back to
 * FBlockBasicInfo, plus the stream's precision flag. writeTo starts with that flag and emits the
 * struct only if it is not null, so a fresh instance writes no tag.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FBlockBasicData extends JceStruct {
   public FBlockBasicInfo stBlkBasic;
   static FBlockBasicInfo cache_stBlkBasic = new FBlockBasicInfo();

   public FBlockBasicData() {
      this.stBlkBasic = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stBlkBasic = (FBlockBasicInfo) reader.readStruct(cache_stBlkBasic, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stBlkBasic) {
         writer.writeStruct(this.stBlkBasic, 0);
      }
      writer.endWrite();
   }
}
