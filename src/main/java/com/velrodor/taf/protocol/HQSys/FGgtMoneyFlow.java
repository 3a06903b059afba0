/*
 * Encodes an int at tag 0 followed by three doubles at tags 1 to 3. All four are primitives, so
 * writeTo writes each of them every time, and readFrom reads them in the same order.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class FGgtMoneyFlow extends JceStruct {
   public int iDate;
   public double dMoney;
   public double dMoneyAcc;
   public double dClosePrice;

   public FGgtMoneyFlow() {
      this.iDate = 0;
      this.dMoney = 0.0d;
      this.dMoneyAcc = 0.0d;
      this.dClosePrice = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each read passes the field's current value as the fallback for an absent tag; a fresh
      // instance supplies zeros.
      this.iDate = reader.readInt(this.iDate, 0, false);
      this.dMoney = reader.readDouble(this.dMoney, 1, false);
      this.dMoneyAcc = reader.readDouble(this.dMoneyAcc, 2, false);
      this.dClosePrice = reader.readDouble(this.dClosePrice, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      // The precision kept from the last read is passed to the writer before any field is written.
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iDate, 0);
      writer.writeDouble(this.dMoney, 1);
      writer.writeDouble(this.dMoneyAcc, 2);
      writer.writeDouble(this.dClosePrice, 3);
      writer.endWrite();
   }
}
