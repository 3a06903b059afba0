/*
 * Describes one remark as a string id at tag 0 and an int deleted at tag 1. The remark answers
 * nest it either as a single struct or as an array. The id is written only when non-null, and
 * deleted is always written.
 */
package com.velrodor.taf.protocol.PStock;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class Remark extends JceStruct {
   public String remarkid;
   public int deleted;

   public Remark() {
      this.remarkid = "";
      this.deleted = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.remarkid = reader.readString(0, false);
      // deleted passes its current value, 0 from the constructor, as the read default.
      this.deleted = reader.readInt(this.deleted, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.remarkid) {
         writer.writeString(this.remarkid, 0);
      }
      writer.writeInt(this.deleted, 1);
      writer.endWrite();
   }
}
