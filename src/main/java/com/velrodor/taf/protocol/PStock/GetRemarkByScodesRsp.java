/*
 * Carries an int code, a long time, a Remark array and a message at tags 0 to 3. code and time are
 * always written, the array and msg only when non-null.
 */
package com.velrodor.taf.protocol.PStock;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class GetRemarkByScodesRsp extends JceStruct {
   public int code;
   /**
    * A long, so it takes readLong and writeLong rather than the int calls used for code.
    */
   public long time;
   public Remark[] remarks;
   public String msg;
   /**
    * One-element prototype shared by all instances; readArray uses it to build Remark entries for
    * tag 2.
    */
   static Remark[] cache_remarks = new Remark[] {new Remark()};

   public GetRemarkByScodesRsp() {
      this.code = 0;
      this.time = 0L;
      this.remarks = null;
      this.msg = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.code = reader.readInt(this.code, 0, false);
      this.time = reader.readLong(this.time, 1, false);
      this.remarks = reader.readArray(cache_remarks, 2, false);
      this.msg = reader.readString(3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.code, 0);
      writer.writeLong(this.time, 1);
      if (null != this.remarks) {
         writer.writeArray(this.remarks, 2);
      }
      if (null != this.msg) {
         writer.writeString(this.msg, 3);
      }
      writer.endWrite();
   }
}
