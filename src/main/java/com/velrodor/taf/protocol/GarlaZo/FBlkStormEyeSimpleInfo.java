/*
 * Pairs an FBlockSimpleInfo struct at tag 0 with an int eType at tag 1, and is the element type of
 * the array in FBlkStormEyeSimpleInfoList. Reads and writes follow the same tag order: the struct
 * is written only when it is not null, the int always. The precision flag from a read is reused on
 * write.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FBlkStormEyeSimpleInfo extends JceStruct {
   public FBlockSimpleInfo simpleInfo;
   public int eType;
   static FBlockSimpleInfo cache_simpleInfo = new FBlockSimpleInfo();

   public FBlkStormEyeSimpleInfo() {
      this.simpleInfo = null;
      this.eType = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.simpleInfo = (FBlockSimpleInfo) reader.readStruct(cache_simpleInfo, 0, false);
      this.eType = reader.readInt(this.eType, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.simpleInfo) {
         writer.writeStruct(this.simpleInfo, 0);
      }
      writer.writeInt(this.eType, 1);
      writer.endWrite();
   }
}
