/*
 * Wraps a single optional array of FBlkStormEyeSimpleInfoList under tag 0 for reading and writing.
 * readFrom starts the stream, reads the array through the static template and stores the precision
 * returned by endRead. writeTo passes that precision to startWrite and omits the array when it is
 * null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.ArrayList;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FStockSEHisRsp extends JceStruct {
   public FBlkStormEyeSimpleInfoList[] vStormData;
   static FBlkStormEyeSimpleInfoList[] cache_vStormData = new FBlkStormEyeSimpleInfoList[] {new FBlkStormEyeSimpleInfoList()};

   public FStockSEHisRsp() {
      this.vStormData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vStormData = reader.readArray(cache_vStormData, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // After the constructor the array is null, so a default instance writes no tag 0 at all.
      if (null != this.vStormData) {
         writer.writeArray(this.vStormData, 0);
      }
      writer.endWrite();
   }
}
