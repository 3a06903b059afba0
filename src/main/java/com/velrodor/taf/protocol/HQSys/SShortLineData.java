/*
 * Carries a stock's market, code and name together with an Integer-keyed map of string values.
 * readFrom reads tags 0 to 3 in order, and writeTo writes them back. The market is always written,
 * and each of the three reference fields is left out when it is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class SShortLineData extends JceStruct {
   public int shtMarket;
   public String sCode;
   public String sName;
   public Map<Integer,String> mField;
   /**
    * Assigned in the static block from a local map that holds one entry, so readMap at tag 3 gets
    * its Integer and String types.
    */
   static Map<Integer,String> cache_mField;

   static {
      Map<Integer,String> m1 = new HashMap<>();
      m1.put(0, "");
      cache_mField = m1;
   }

   public SShortLineData() {
      this.shtMarket = 0;
      this.sCode = "";
      this.sName = "";
      // Starts null while the strings start empty, so a fresh object writes tags 1 and 2 but not
      // tag 3.
      this.mField = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtMarket = reader.readInt(this.shtMarket, 0, false);
      this.sCode = reader.readString(1, false);
      this.sName = reader.readString(2, false);
      this.mField = reader.readMap(cache_mField, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.shtMarket, 0);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      if (null != this.sName) {
         writer.writeString(this.sName, 2);
      }
      if (null != this.mField) {
         writer.writeMap(this.mField, 3);
      }
      writer.endWrite();
   }
}
