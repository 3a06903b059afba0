/*
 * Carries an FDateBlkBasicData array at tag 0 through a JCE stream, written only when non-null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FBlkBasicDataRsp extends JceStruct {
   public FDateBlkBasicData[] vecDateData;
   /**
    * Shared one-element array that readArray uses as the element type sample for tag 0.
    */
   static FDateBlkBasicData[] cache_vecDateData = new FDateBlkBasicData[] {new FDateBlkBasicData()};

   public FBlkBasicDataRsp() {
      this.vecDateData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecDateData = reader.readArray(cache_vecDateData, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null array leaves the struct empty on the wire.
      if (null != this.vecDateData) {
         writer.writeArray(this.vecDateData, 0);
      }
      writer.endWrite();
   }
}
