/*
 * Moves one subscription entry (a stock, integer-keyed alarm values and a name) through the
 * tag-based JCE encoding. readFrom and writeTo share tag numbers, so both must change together.
 * The precision flag returned by endRead is kept and handed back to startWrite, so a decoded
 * object re-encodes with the same setting.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.protocol.HQExtend.HStock;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HSubInfoEx extends JceStruct {
   public HStock stStock;
   public Map<Integer,HSubAlarmValue> mValue;
   public String sStockname;
   static HStock cache_stStock = new HStock();
   /**
    * Shared by all instances; its one entry, key 0 with an empty HSubAlarmValue, only shows
    * readMap the key and value types to decode.
    */
   static Map<Integer,HSubAlarmValue> cache_mValue;

   static {
      Map<Integer,HSubAlarmValue> m1 = new HashMap<>();
      m1.put(0, new HSubAlarmValue());
      cache_mValue = m1;
   }

   public HSubInfoEx() {
      this.stStock = null;
      this.mValue = null;
      this.sStockname = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stStock = (HStock) reader.readStruct(cache_stStock, 0, false);
      this.mValue = reader.readMap(cache_mValue, 1, false);
      this.sStockname = reader.readString(2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Null references are skipped and leave their tag off the wire, while sStockname starts as
      // an empty string and so is written unless a caller sets it to null.
      if (null != this.stStock) {
         writer.writeStruct(this.stStock, 0);
      }
      if (null != this.mValue) {
         writer.writeMap(this.mValue, 1);
      }
      if (null != this.sStockname) {
         writer.writeString(this.sStockname, 2);
      }
      writer.endWrite();
   }
}
