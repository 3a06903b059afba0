/*
 * Response holding a total stock count at tag 0 and two integer-to-integer maps at tags 1 and 2.
 * readFrom reads them in order, passing static one-entry maps as type samples. writeTo always
 * writes the count but skips either map when it is null.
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
public final class FNumOfCallAuctionStkRsp extends JceStruct {
   public int iNumOfAllStk;
   public Map<Integer,Integer> mapNumOfStk;
   public Map<Integer,Integer> mapNumOfExternData;
   static Map<Integer,Integer> cache_mapNumOfStk;
   static Map<Integer,Integer> cache_mapNumOfExternData;

   static {
      // Each sample map gets a single 0-to-0 entry so that readMap can see an Integer key type and
      // an Integer value type; the entry is a type marker, not data.
      Map<Integer,Integer> m1 = new HashMap<>();
      m1.put(0, 0);
      cache_mapNumOfStk = m1;
      Map<Integer,Integer> m2 = new HashMap<>();
      m2.put(0, 0);
      cache_mapNumOfExternData = m2;
   }

   public FNumOfCallAuctionStkRsp() {
      this.iNumOfAllStk = 0;
      this.mapNumOfStk = null;
      this.mapNumOfExternData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iNumOfAllStk = reader.readInt(this.iNumOfAllStk, 0, false);
      this.mapNumOfStk = reader.readMap(cache_mapNumOfStk, 1, false);
      this.mapNumOfExternData = reader.readMap(cache_mapNumOfExternData, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iNumOfAllStk, 0);
      // Both maps start null, so a freshly built response encodes only the count.
      if (null != this.mapNumOfStk) {
         writer.writeMap(this.mapNumOfStk, 1);
      }
      if (null != this.mapNumOfExternData) {
         writer.writeMap(this.mapNumOfExternData, 2);
      }
      writer.endWrite();
   }
}
