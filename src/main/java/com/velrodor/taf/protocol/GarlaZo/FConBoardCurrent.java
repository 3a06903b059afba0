/*
 * Holds two int counts at tags 0 and 1, read in tag order and written back every time.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FConBoardCurrent extends JceStruct {
   public int iContinueBNum;
   public int iNoOneBNum;

   public FConBoardCurrent() {
      this.iContinueBNum = 0;
      this.iNoOneBNum = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each readInt call gets the field's present value as its first argument. After construction
      // that value is 0.
      this.iContinueBNum = reader.readInt(this.iContinueBNum, 0, false);
      this.iNoOneBNum = reader.readInt(this.iNoOneBNum, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Ints have no null state, so both tags are written on every call, zeros included.
      writer.writeInt(this.iContinueBNum, 0);
      writer.writeInt(this.iNoOneBNum, 1);
      writer.endWrite();
   }
}
