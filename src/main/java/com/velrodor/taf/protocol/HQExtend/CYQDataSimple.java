/*
 * Holds only a PriceVolume array vChip at tag 0, the same list that CYQData keeps at tag 5.
 * CYQDataByDate uses this struct for its two entries at tags 4 and 5.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class CYQDataSimple extends JceStruct {
   public PriceVolume[] vChip;
   static PriceVolume[] cache_vChip = new PriceVolume[] {new PriceVolume()};

   public CYQDataSimple() {
      this.vChip = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vChip = reader.readArray(cache_vChip, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // With vChip null the struct encodes empty, because it has no other field.
      if (null != this.vChip) {
         writer.writeArray(this.vChip, 0);
      }
      writer.endWrite();
   }
}
