/*
 * Five double values at tags 0 to 4, followed by a PriceVolume array vChip at tag 5. CYQDataByDate
 * holds two of these, at tags 2 and 3, while CYQDataSimple keeps only the vChip part at its tag 0.
 * The doubles are always written, so only vChip can be absent from the encoding.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 5 in declaration order; every tag is read as optional.
 */
public final class CYQData extends JceStruct {
   public double fAvgCost;
   public double fConcentrationRatio;
   public double fEarningRatio;
   public double fSupportPrice;
   public double fPressurePrice;
   public PriceVolume[] vChip;
   /**
    * One default PriceVolume in a static array that belongs to this class alone, since
    * CYQDataSimple builds its own.
    */
   static PriceVolume[] cache_vChip = new PriceVolume[] {new PriceVolume()};

   public CYQData() {
      this.fAvgCost = 0.0d;
      this.fConcentrationRatio = 0.0d;
      this.fEarningRatio = 0.0d;
      this.fSupportPrice = 0.0d;
      this.fPressurePrice = 0.0d;
      this.vChip = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each double read passes the field's current value, which is 0.0 after construction, along
      // with the tag. The five reads run in tag order before the array is read.
      this.fAvgCost = reader.readDouble(this.fAvgCost, 0, false);
      this.fConcentrationRatio = reader.readDouble(this.fConcentrationRatio, 1, false);
      this.fEarningRatio = reader.readDouble(this.fEarningRatio, 2, false);
      this.fSupportPrice = reader.readDouble(this.fSupportPrice, 3, false);
      this.fPressurePrice = reader.readDouble(this.fPressurePrice, 4, false);
      this.vChip = reader.readArray(cache_vChip, 5, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeDouble(this.fAvgCost, 0);
      writer.writeDouble(this.fConcentrationRatio, 1);
      writer.writeDouble(this.fEarningRatio, 2);
      writer.writeDouble(this.fSupportPrice, 3);
      writer.writeDouble(this.fPressurePrice, 4);
      if (null != this.vChip) {
         writer.writeArray(this.vChip, 5);
      }
      writer.endWrite();
   }
}
