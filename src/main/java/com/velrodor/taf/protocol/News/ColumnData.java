/*
 * Describes one news column: a name, an int type, an int argument array and an int request type.
 * Reads go through startRead and endRead, and endRead returns the precision stored into
 * _jce_double_precision_. Writes go through startWrite and endWrite, with startWrite taking that
 * precision back.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class ColumnData extends JceStruct {
   public String columnName;
   public int columnType;
   public int[] vColumnArgs;
   public int columnReqType;
   /**
    * Template of one int handed to readIntArray for tag 2. It is static, so every ColumnData
    * shares it.
    */
   static int[] cache_vColumnArgs = new int[] {0};

   public ColumnData() {
      this.columnName = "";
      this.columnType = 0;
      this.vColumnArgs = null;
      this.columnReqType = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.columnName = reader.readString(0, false);
      this.columnType = reader.readInt(this.columnType, 1, false);
      this.vColumnArgs = reader.readIntArray(cache_vColumnArgs, 2, false);
      this.columnReqType = reader.readInt(this.columnReqType, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.columnName) {
         writer.writeString(this.columnName, 0);
      }
      writer.writeInt(this.columnType, 1);
      // The array is the only field the constructor leaves null, so a freshly built ColumnData
      // writes tags 0, 1 and 3 but not 2.
      if (null != this.vColumnArgs) {
         writer.write(this.vColumnArgs, 2);
      }
      writer.writeInt(this.columnReqType, 3);
      writer.endWrite();
   }
}
