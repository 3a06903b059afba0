/*
 * Carries a code, a total, an array of Remark and a message at tags 0 to 3. The total is a
 * separate int, and nothing here ties it to the array's length. The array and message are written
 * only when non-null, the two ints always.
 */
package com.velrodor.taf.protocol.PStock;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class GetAllRemarkRsp extends JceStruct {
   public int code;
   public int total;
   public Remark[] list;
   public String message;
   /**
    * One-element prototype shared by all instances; its element type tells readArray to build
    * Remark entries.
    */
   static Remark[] cache_list = new Remark[] {new Remark()};

   public GetAllRemarkRsp() {
      this.code = 0;
      this.total = 0;
      this.list = null;
      this.message = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.code = reader.readInt(this.code, 0, false);
      this.total = reader.readInt(this.total, 1, false);
      this.list = reader.readArray(cache_list, 2, false);
      this.message = reader.readString(3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.code, 0);
      writer.writeInt(this.total, 1);
      if (null != this.list) {
         writer.writeArray(this.list, 2);
      }
      if (null != this.message) {
         writer.writeString(this.message, 3);
      }
      writer.endWrite();
   }
}
