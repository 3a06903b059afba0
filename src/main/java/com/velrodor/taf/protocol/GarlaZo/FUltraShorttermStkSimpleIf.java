/*
 * Holds one stock's StockInfo at tag 0, an int eFBType at tag 1 and a map from Integer to FLYBInfo
 * at tag 2 for JCE encoding. readFrom fills the fields in tag order, using static templates for
 * the struct and the map. writeTo emits them in the same order and omits object fields that are
 * null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FUltraShorttermStkSimpleIf extends JceStruct {
   public StockInfo stk;
   public int eFBType;
   public Map<Integer,FLYBInfo> mapPoolLYB;
   static StockInfo cache_stk = new StockInfo();
   /**
    * Template map holding one entry, 0 to a default FLYBInfo, built in the static block below;
    * readMap takes its key and value types from it.
    */
   static Map<Integer,FLYBInfo> cache_mapPoolLYB;

   static {
      Map<Integer,FLYBInfo> m1 = new HashMap<>();
      m1.put(0, new FLYBInfo());
      cache_mapPoolLYB = m1;
   }

   public FUltraShorttermStkSimpleIf() {
      this.stk = null;
      this.eFBType = 0;
      this.mapPoolLYB = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The returned struct is cast back to StockInfo, so tag 0 must carry that type for the cast
      // to hold.
      this.stk = (StockInfo) reader.readStruct(cache_stk, 0, false);
      this.eFBType = reader.readInt(this.eFBType, 1, false);
      this.mapPoolLYB = reader.readMap(cache_mapPoolLYB, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stk) {
         writer.writeStruct(this.stk, 0);
      }
      writer.writeInt(this.eFBType, 1);
      // A null stk or mapPoolLYB is skipped, so a reader sees that tag as absent.
      if (null != this.mapPoolLYB) {
         writer.writeMap(this.mapPoolLYB, 2);
      }
      writer.endWrite();
   }
}
