/*
 * Reads the column reply with startRead, readInt and readArray, and writes it back with writeInt
 * and writeArray. ret is always written; the array is written only when non-null.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * The news columns: ret at tag 0 and the columns at tag 1; every tag is read as optional.
 */
public final class ColumnInfoRsp extends JceStruct {
   public int ret;
   public ColumnData[] vColumnData;
   /**
    * One default ColumnData in a static array, handed to readArray as the element template for tag
    * 1 and shared by every instance.
    */
   static ColumnData[] cache_vColumnData = new ColumnData[] {new ColumnData()};

   public ColumnInfoRsp() {
      this.ret = 0;
      this.vColumnData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.ret = reader.readInt(this.ret, 0, false);
      this.vColumnData = reader.readArray(cache_vColumnData, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.ret, 0);
      if (null != this.vColumnData) {
         writer.writeArray(this.vColumnData, 1);
      }
      writer.endWrite();
   }
}
