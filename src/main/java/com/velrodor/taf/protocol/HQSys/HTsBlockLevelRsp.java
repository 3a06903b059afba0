/*
 * Response carrying a two-level map from String to String to String array at JCE tag 0; writeTo
 * omits it when null.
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
public final class HTsBlockLevelRsp extends JceStruct {
   public Map<String,Map<String,String[]>> mTsLevel;
   static Map<String,Map<String,String[]>> cache_mTsLevel;

   static {
      // The inner map is built first and placed under the outer one, so readMap sees the full
      // nested key and value types; the template keys and values serve only to show types.
      Map<String,String[]> m2 = new HashMap<>();
      m2.put("", new String[] {""});
      Map<String,Map<String,String[]>> m1 = new HashMap<>();
      m1.put("", m2);
      cache_mTsLevel = m1;
   }

   public HTsBlockLevelRsp() {
      this.mTsLevel = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // One readMap call decodes both map levels and the arrays inside them.
      this.mTsLevel = reader.readMap(cache_mTsLevel, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.mTsLevel) {
         writer.writeMap(this.mTsLevel, 0);
      }
      writer.endWrite();
   }
}
