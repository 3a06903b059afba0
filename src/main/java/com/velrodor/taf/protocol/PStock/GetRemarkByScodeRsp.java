/*
 * Carries the answer holding one Remark: an int code at tag 0, the remark at tag 1 and a message
 * at tag 2. The remark and message go out only when non-null, the code always.
 */
package com.velrodor.taf.protocol.PStock;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class GetRemarkByScodeRsp extends JceStruct {
   public int code;
   public Remark remark;
   public String message;
   /**
    * Static prototype shared by every instance; readStruct uses it to know which struct to build,
    * and the result is cast back to Remark.
    */
   static Remark cache_remark = new Remark();

   public GetRemarkByScodeRsp() {
      this.code = 0;
      this.remark = null;
      this.message = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.code = reader.readInt(this.code, 0, false);
      this.remark = (Remark) reader.readStruct(cache_remark, 1, false);
      this.message = reader.readString(2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.code, 0);
      if (null != this.remark) {
         writer.writeStruct(this.remark, 1);
      }
      if (null != this.message) {
         writer.writeString(this.message, 2);
      }
      writer.endWrite();
   }
}
