/*
 * Response whose only field is an FZTModelInfo array at tag 0, so a null array encodes with
 * nothing between startWrite and endWrite.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FZTModelStockRsp extends JceStruct {
   public FZTModelInfo[] vecModelInfo;
   /**
    * Creating this default FZTModelInfo loads that class, which builds its own static templates in
    * turn.
    */
   static FZTModelInfo[] cache_vecModelInfo = new FZTModelInfo[] {new FZTModelInfo()};

   public FZTModelStockRsp() {
      this.vecModelInfo = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecModelInfo = reader.readArray(cache_vecModelInfo, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vecModelInfo) {
         writer.writeArray(this.vecModelInfo, 0);
      }
      writer.endWrite();
   }
}
