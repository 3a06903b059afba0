/*
 * Carries the answer to deleting a remark: an int code at tag 0 and a string msg at tag 1. The
 * code goes out even when 0, and msg is skipped when null.
 */
package com.velrodor.taf.protocol.PStock;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class DelRemarkRsp extends JceStruct {
   public int code;
   public String msg;

   public DelRemarkRsp() {
      this.code = 0;
      this.msg = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.code = reader.readInt(this.code, 0, false);
      this.msg = reader.readString(1, false);
      // endRead hands back the stream's double precision, which writeTo later passes to
      // startWrite.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.code, 0);
      if (null != this.msg) {
         writer.writeString(this.msg, 1);
      }
      writer.endWrite();
   }
}
