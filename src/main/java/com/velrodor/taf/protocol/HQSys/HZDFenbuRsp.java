/*
 * Carries a map from int keys to HZDFenBuInfo at tag 0, taken from readMap on read and written
 * only when it is not null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HZDFenbuRsp extends JceStruct {
   public Map<Integer,HZDFenBuInfo> mapData;
   static Map<Integer,HZDFenBuInfo> cache_mapData;

   static {
      Map<Integer,HZDFenBuInfo> m1 = new HashMap<>();
      // A single entry, key 0 with a new HZDFenBuInfo, is built once when the class loads and
      // passed to every readMap call, so all instances share that entry.
      m1.put(0, new HZDFenBuInfo());
      cache_mapData = m1;
   }

   public HZDFenbuRsp() {
      this.mapData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.mapData = reader.readMap(cache_mapData, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.mapData) {
         writer.writeMap(this.mapData, 0);
      }
      writer.endWrite();
   }
}
