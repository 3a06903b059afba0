/*
 * Carries a two-level map at tag 0, from short keys to inner maps from short to string. A static
 * block builds a one-entry sample of that shape for readMap, and writeTo skips the tag when
 * mListName is null.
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
public final class HFutureNameListRsp extends JceStruct {
   public Map<Short,Map<Short,String>> mListName;
   /**
    * A sample map whose nested entry lets readMap see the key and value types at both levels,
    * which generic types alone cannot show at run time because of erasure.
    */
   static Map<Short,Map<Short,String>> cache_mListName;

   static {
      // The inner map needs an entry of its own; an empty inner map would carry no trace of its
      // short and string types.
      Map<Short,String> m2 = new HashMap<>();
      m2.put((short) 0, "");
      Map<Short,Map<Short,String>> m1 = new HashMap<>();
      m1.put((short) 0, m2);
      cache_mListName = m1;
   }

   public HFutureNameListRsp() {
      this.mListName = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.mListName = reader.readMap(cache_mListName, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.mListName) {
         writer.writeMap(this.mListName, 0);
      }
      writer.endWrite();
   }
}
