/*
 * Carries eight doubles, In and Out pairs for the Super, Big, Mid and Small groups, at JCE tags 0
 * to 7. Every field is written on every call.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 7 in declaration order; every tag is read as optional.
 */
public final class HTolMoneyFlow extends JceStruct {
   /**
    * Each In field sits at an even tag and its Out partner at the next odd tag: fSuperIn at 0 and
    * fSuperOut at 1, up to fSmallIn at 6 and fSmallOut at 7.
    */
   public double fSuperIn;
   public double fSuperOut;
   public double fBigIn;
   public double fBigOut;
   public double fMidIn;
   public double fMidOut;
   public double fSmallIn;
   public double fSmallOut;

   public HTolMoneyFlow() {
      this.fSuperIn = 0.0d;
      this.fSuperOut = 0.0d;
      this.fBigIn = 0.0d;
      this.fBigOut = 0.0d;
      this.fMidIn = 0.0d;
      this.fMidOut = 0.0d;
      this.fSmallIn = 0.0d;
      this.fSmallOut = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each read passes the current value as the fallback, so an absent tag leaves 0.0 only on a
      // fresh object; on a reused object it leaves the value from the earlier read.
      this.fSuperIn = reader.readDouble(this.fSuperIn, 0, false);
      this.fSuperOut = reader.readDouble(this.fSuperOut, 1, false);
      this.fBigIn = reader.readDouble(this.fBigIn, 2, false);
      this.fBigOut = reader.readDouble(this.fBigOut, 3, false);
      this.fMidIn = reader.readDouble(this.fMidIn, 4, false);
      this.fMidOut = reader.readDouble(this.fMidOut, 5, false);
      this.fSmallIn = reader.readDouble(this.fSmallIn, 6, false);
      this.fSmallOut = reader.readDouble(this.fSmallOut, 7, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Writes follow the read order tag for tag; renumbering one side alone would put values into
      // the wrong fields on decode.
      writer.writeDouble(this.fSuperIn, 0);
      writer.writeDouble(this.fSuperOut, 1);
      writer.writeDouble(this.fBigIn, 2);
      writer.writeDouble(this.fBigOut, 3);
      writer.writeDouble(this.fMidIn, 4);
      writer.writeDouble(this.fMidOut, 5);
      writer.writeDouble(this.fSmallIn, 6);
      writer.writeDouble(this.fSmallOut, 7);
      writer.endWrite();
   }
}
