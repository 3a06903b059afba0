/*
 * Holds a map from Integer keys to arrays of HOptionUnderlyingDictInfo at tag 0. readFrom decodes
 * it through readMap with cache_mapDict as template, and writeTo writes it only when mapDict is
 * non-null.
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
public final class HOptionUnderlyingDictRsp extends JceStruct {
   public Map<Integer,HOptionUnderlyingDictInfo[]> mapDict;
   static Map<Integer,HOptionUnderlyingDictInfo[]> cache_mapDict;

   static {
      // Builds the readMap template once, at class load: a single entry, key 0 mapped to a
      // one-element array, gives the reader a key type and an element type to go by.
      Map<Integer,HOptionUnderlyingDictInfo[]> m1 = new HashMap<>();
      m1.put(0, new HOptionUnderlyingDictInfo[] {new HOptionUnderlyingDictInfo()});
      cache_mapDict = m1;
   }

   public HOptionUnderlyingDictRsp() {
      this.mapDict = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.mapDict = reader.readMap(cache_mapDict, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.mapDict) {
         writer.writeMap(this.mapDict, 0);
      }
      writer.endWrite();
   }
}
