/*
 * Three int counts, iStrongWeakNum, iZDTNum and iOneNum, move through the stream at tags 0, 1 and
 * 2. readFrom and writeTo use the same order, and the precision value taken from endRead is what
 * writeTo passes to startWrite.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FZDTBoardInfo extends JceStruct {
   public int iStrongWeakNum;
   public int iZDTNum;
   /**
    * All three start at 0, the value passed as the default for each optional tag.
    */
   public int iOneNum;

   public FZDTBoardInfo() {
      this.iStrongWeakNum = 0;
      this.iZDTNum = 0;
      this.iOneNum = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iStrongWeakNum = reader.readInt(this.iStrongWeakNum, 0, false);
      this.iZDTNum = reader.readInt(this.iZDTNum, 1, false);
      this.iOneNum = reader.readInt(this.iOneNum, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // No field can be null, so all three tags are written on every call.
      writer.writeInt(this.iStrongWeakNum, 0);
      writer.writeInt(this.iZDTNum, 1);
      writer.writeInt(this.iOneNum, 2);
      writer.endWrite();
   }
}
