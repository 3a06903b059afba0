/*
 * Encodes an optional map from Integer keys to String values at tag 0 and two ints at tags 1 and
 * 2. readFrom reads them in tag order, and writeTo writes them back in the same order.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FStkTag extends JceStruct {
   public Map<Integer,String> mapTag;
   public int iLHBType;
   public int iYJType;
   static Map<Integer,String> cache_mapTag;

   static {
      // Builds a one-entry map whose key and value types show the reader what the map at tag 0
      // holds. It serves only as a type template and is shared by all instances.
      Map<Integer,String> m1 = new HashMap<>();
      m1.put(0, "");
      cache_mapTag = m1;
   }

   public FStkTag() {
      this.mapTag = null;
      this.iLHBType = 0;
      this.iYJType = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.mapTag = reader.readMap(cache_mapTag, 0, false);
      // The int reads pass the field's current value as the fallback for an absent tag.
      this.iLHBType = reader.readInt(this.iLHBType, 1, false);
      this.iYJType = reader.readInt(this.iYJType, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null map is skipped, while both ints are written every time.
      if (null != this.mapTag) {
         writer.writeMap(this.mapTag, 0);
      }
      writer.writeInt(this.iLHBType, 1);
      writer.writeInt(this.iYJType, 2);
      writer.endWrite();
   }
}
