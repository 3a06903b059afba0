/*
 * Twelve doubles arranged as six inflow and ratio pairs, for main, retail, super large, large,
 * middle and small. Each inflow sits at an even tag and its ratio at the next odd one. All fields
 * are primitives, so none can be null and writeTo writes every one on each call. Instances arrive
 * nested inside HMFlowRank, which reads nine of them against its shared prototypes.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 11 in declaration order; every tag is read as optional.
 */
public final class HMFlowTrend extends JceStruct {
   public double fMainMoneyInflow;
   public double fMainMoneyRatio;
   public double fRetailMoneyInflow;
   public double fRetailMoneyRatio;
   public double fSuperLargeInflow;
   public double fSuperLargeRatio;
   public double fLargeInflow;
   public double fLargeRatio;
   public double fMiddleInflow;
   public double fMiddleRatio;
   public double fSmallInflow;
   public double fSmallRatio;

   /**
    * These zero defaults are what the readDouble calls receive as each field's current value.
    */
   public HMFlowTrend() {
      this.fMainMoneyInflow = 0.0d;
      this.fMainMoneyRatio = 0.0d;
      this.fRetailMoneyInflow = 0.0d;
      this.fRetailMoneyRatio = 0.0d;
      this.fSuperLargeInflow = 0.0d;
      this.fSuperLargeRatio = 0.0d;
      this.fLargeInflow = 0.0d;
      this.fLargeRatio = 0.0d;
      this.fMiddleInflow = 0.0d;
      this.fMiddleRatio = 0.0d;
      this.fSmallInflow = 0.0d;
      this.fSmallRatio = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The reads follow the pairs, inflow at tag 2k and ratio at 2k+1. For example, the large
      // pair is tags 6 and 7 and the small pair is tags 10 and 11.
      this.fMainMoneyInflow = reader.readDouble(this.fMainMoneyInflow, 0, false);
      this.fMainMoneyRatio = reader.readDouble(this.fMainMoneyRatio, 1, false);
      this.fRetailMoneyInflow = reader.readDouble(this.fRetailMoneyInflow, 2, false);
      this.fRetailMoneyRatio = reader.readDouble(this.fRetailMoneyRatio, 3, false);
      this.fSuperLargeInflow = reader.readDouble(this.fSuperLargeInflow, 4, false);
      this.fSuperLargeRatio = reader.readDouble(this.fSuperLargeRatio, 5, false);
      this.fLargeInflow = reader.readDouble(this.fLargeInflow, 6, false);
      this.fLargeRatio = reader.readDouble(this.fLargeRatio, 7, false);
      this.fMiddleInflow = reader.readDouble(this.fMiddleInflow, 8, false);
      this.fMiddleRatio = reader.readDouble(this.fMiddleRatio, 9, false);
      this.fSmallInflow = reader.readDouble(this.fSmallInflow, 10, false);
      this.fSmallRatio = reader.readDouble(this.fSmallRatio, 11, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // The writes reuse the tag numbers from the reads above. Renumbering only one side would
      // pair a value such as fLargeRatio with the wrong field on decode.
      writer.writeDouble(this.fMainMoneyInflow, 0);
      writer.writeDouble(this.fMainMoneyRatio, 1);
      writer.writeDouble(this.fRetailMoneyInflow, 2);
      writer.writeDouble(this.fRetailMoneyRatio, 3);
      writer.writeDouble(this.fSuperLargeInflow, 4);
      writer.writeDouble(this.fSuperLargeRatio, 5);
      writer.writeDouble(this.fLargeInflow, 6);
      writer.writeDouble(this.fLargeRatio, 7);
      writer.writeDouble(this.fMiddleInflow, 8);
      writer.writeDouble(this.fMiddleRatio, 9);
      writer.writeDouble(this.fSmallInflow, 10);
      writer.writeDouble(this.fSmallRatio, 11);
      writer.endWrite();
   }
}
