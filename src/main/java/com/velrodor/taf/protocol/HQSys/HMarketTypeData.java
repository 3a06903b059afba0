/*
 * Holds two short values and moves them to and from a tagged binary stream: readFrom fills them
 * from tags 0 and 1 between startRead and endRead, and writeTo always emits both in the same tag
 * order, since primitives have no null case to skip.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HMarketTypeData extends JceStruct {
   public short shtMarket;
   public short shtType;

   public HMarketTypeData() {
      this.shtMarket = (short) 0;
      this.shtType = (short) 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtMarket = reader.readShort(this.shtMarket, 0, false);
      this.shtType = reader.readShort(this.shtType, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeShort(this.shtMarket, 0);
      writer.writeShort(this.shtType, 1);
      writer.endWrite();
   }

   /**
    * Sets both fields directly; the no-argument constructor instead starts both at zero, which is
    * what gets written if nothing is assigned.
    */
   public HMarketTypeData(short shtMarket, short shtType) {
      this.shtMarket = shtMarket;
      this.shtType = shtType;
   }
}
