/*
 * Pairs an int array vecTime at tag 0 with a map from Integer to arrays of FZDFenBuNewCurrent at
 * tag 1. readFrom decodes both through static templates. writeTo writes each in tag order, but
 * only when it is not null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FZDFenBuNewTrend extends JceStruct {
   public int[] vecTime;
   public Map<Integer,FZDFenBuNewCurrent[]> mapData;
   static int[] cache_vecTime = new int[] {0};
   /**
    * Template whose single entry maps 0 to a one-element FZDFenBuNewCurrent array; readMap takes
    * both the key type and the nested element type from it.
    */
   static Map<Integer,FZDFenBuNewCurrent[]> cache_mapData;

   static {
      Map<Integer,FZDFenBuNewCurrent[]> m1 = new HashMap<>();
      m1.put(0, new FZDFenBuNewCurrent[] {new FZDFenBuNewCurrent()});
      cache_mapData = m1;
   }

   public FZDFenBuNewTrend() {
      this.vecTime = null;
      this.mapData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // readIntArray handles the primitive int[]; the template's single 0 only marks the element
      // type.
      this.vecTime = reader.readIntArray(cache_vecTime, 0, false);
      this.mapData = reader.readMap(cache_mapData, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // The int[] goes through the generic write overload, while writeArray is used here for
      // object arrays.
      if (null != this.vecTime) {
         writer.write(this.vecTime, 0);
      }
      if (null != this.mapData) {
         writer.writeMap(this.mapData, 1);
      }
      writer.endWrite();
   }
}
