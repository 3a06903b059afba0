/*
 * Requests the news columns with a single int at tag 0. writeTo always emits it, and readFrom
 * reads it through readInt with the current value passed in.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class ColumnInfoReq extends JceStruct {
   public int ColumnReqType;

   public ColumnInfoReq() {
      this.ColumnReqType = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.ColumnReqType = reader.readInt(this.ColumnReqType, 0, false);
      // The value endRead returns becomes the stored precision, which writeTo later passes to
      // startWrite.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.ColumnReqType, 0);
      writer.endWrite();
   }
}
