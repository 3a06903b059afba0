/*
 * Carries an int iZDTTime at tag 0 and a long lLastZDTVol at tag 1, read and written in that order
 * with the same tags.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FZDTDetail extends JceStruct {
   public int iZDTTime;
   public long lLastZDTVol;

   public FZDTDetail() {
      this.iZDTTime = 0;
      this.lLastZDTVol = 0L;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iZDTTime = reader.readInt(this.iZDTTime, 0, false);
      // Tag 1 is read as a long to match writeLong in writeTo; reading it as an int would not
      // match the written type.
      this.lLastZDTVol = reader.readLong(this.lLastZDTVol, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Both fields are primitive, so both tags are always written.
      writer.writeInt(this.iZDTTime, 0);
      writer.writeLong(this.lLastZDTVol, 1);
      writer.endWrite();
   }
}
