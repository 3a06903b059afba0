/*
 * Four int counters at tags 0 to 3, used as the element type of FZTDTTrend's vecData. All four are
 * primitives, so writeTo emits every tag on each call and no field can be left out of the
 * encoding.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class FZTDTCurrent extends JceStruct {
   public int iDTNum;
   public int iZTNum;
   public int iOneBoardNum;
   public int iNoOneBNum;

   public FZTDTCurrent() {
      this.iDTNum = 0;
      this.iZTNum = 0;
      this.iOneBoardNum = 0;
      this.iNoOneBNum = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each read passes the field's current value, which is 0 after construction, as the first
      // argument, together with the tag number.
      this.iDTNum = reader.readInt(this.iDTNum, 0, false);
      this.iZTNum = reader.readInt(this.iZTNum, 1, false);
      this.iOneBoardNum = reader.readInt(this.iOneBoardNum, 2, false);
      this.iNoOneBNum = reader.readInt(this.iNoOneBNum, 3, false);
      // The result of endRead is kept so that a later writeTo starts with the same precision flag.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iDTNum, 0);
      writer.writeInt(this.iZTNum, 1);
      writer.writeInt(this.iOneBoardNum, 2);
      writer.writeInt(this.iNoOneBNum, 3);
      writer.endWrite();
   }
}
