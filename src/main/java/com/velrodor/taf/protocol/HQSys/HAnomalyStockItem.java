/*
 * Holds one entry that pairs an HStockInfo struct with a day count, ratios, a rule, a date, a name
 * and two boolean flags, encoded as a JCE struct under tags 0–9 with no gaps. writeTo emits the
 * tags in the same order and with the same numbers that readFrom consumes. The reference fields
 * (stStock, sRule, sName) are written only when not null, while the ints, doubles and booleans are
 * written on every call.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HAnomalyStockItem extends JceStruct {
   public HStockInfo stStock;
   public int iNDay;
   public double fDiffChgRatio;
   public double fAnomalyChgRatio;
   public String sRule;
   public int iDate;
   public boolean bReached;
   public String sName;
   public double fChgRatio;
   public boolean bFilter;
   /**
    * Static template passed to readStruct for tag 0, shared by every instance.
    */
   static HStockInfo cache_stStock = new HStockInfo();

   public HAnomalyStockItem() {
      // In a default instance stStock is null, so tag 0 is left out. sRule and sName are empty but
      // still written, and both flags are written as false.
      this.stStock = null;
      this.iNDay = 0;
      this.fDiffChgRatio = 0.0D;
      this.fAnomalyChgRatio = 0.0D;
      this.sRule = "";
      this.iDate = 0;
      this.bReached = false;
      this.sName = "";
      this.fChgRatio = 0.0D;
      this.bFilter = false;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stStock = (HStockInfo)reader.readStruct(cache_stStock, 0, false);
      this.iNDay = reader.readInt(this.iNDay, 1, false);
      this.fDiffChgRatio = reader.readDouble(this.fDiffChgRatio, 2, false);
      this.fAnomalyChgRatio = reader.readDouble(this.fAnomalyChgRatio, 3, false);
      this.sRule = reader.readString(4, false);
      this.iDate = reader.readInt(this.iDate, 5, false);
      // The booleans follow the same pattern as the numeric fields: the current value goes in as
      // the default argument, and required is false.
      this.bReached = reader.readBoolean(this.bReached, 6, false);
      this.sName = reader.readString(7, false);
      this.fChgRatio = reader.readDouble(this.fChgRatio, 8, false);
      this.bFilter = reader.readBoolean(this.bFilter, 9, false);
      // Stored so that writeTo can pass it back to startWrite.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stStock) {
         writer.writeStruct(this.stStock, 0);
      }

      writer.writeInt(this.iNDay, 1);
      writer.writeDouble(this.fDiffChgRatio, 2);
      writer.writeDouble(this.fAnomalyChgRatio, 3);
      if (null != this.sRule) {
         writer.writeString(this.sRule, 4);
      }

      writer.writeInt(this.iDate, 5);
      writer.writeBoolean(this.bReached, 6);
      if (null != this.sName) {
         writer.writeString(this.sName, 7);
      }

      writer.writeDouble(this.fChgRatio, 8);
      writer.writeBoolean(this.bFilter, 9);
      writer.endWrite();
   }

   /**
    * Stores every argument as given. A null stStock, sRule or sName makes writeTo leave out tag 0,
    * 4 or 7.
    */
   public HAnomalyStockItem(HStockInfo stStock, int iNDay, double fDiffChgRatio, double fAnomalyChgRatio, String sRule, int iDate, boolean bReached, String sName, double fChgRatio, boolean bFilter) {
      this.stStock = stStock;
      this.iNDay = iNDay;
      this.fDiffChgRatio = fDiffChgRatio;
      this.fAnomalyChgRatio = fAnomalyChgRatio;
      this.sRule = sRule;
      this.iDate = iDate;
      this.bReached = bReached;
      this.sName = sName;
      this.fChgRatio = fChgRatio;
      this.bFilter = bFilter;
   }
}
