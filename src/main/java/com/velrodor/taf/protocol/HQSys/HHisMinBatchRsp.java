/*
 * Response with two maps keyed by int: tag 0 maps to arrays of HRTMinData, and tag 1 maps to
 * doubles. Each map is omitted from the output when null and decoded against a one-entry sample
 * map built in the static block.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HHisMinBatchRsp extends JceStruct {
   public Map<Integer,HRTMinData[]> mMinData;
   public Map<Integer,Double> mClose;
   /**
    * These sample maps exist only to expose key and value types to readMap.
    */
   static Map<Integer,HRTMinData[]> cache_mMinData = new HashMap<>();
   static Map<Integer,Double> cache_mClose = new HashMap<>();

   static {
      // The value is itself a one-element array, so that the array's element type can be seen as
      // well as the map's value type.
      cache_mMinData.put(0, new HRTMinData[] {new HRTMinData()});
      // 0.0d is autoboxed to Double, which matches the declared value type of mClose.
      cache_mClose.put(0, 0.0d);
   }

   public HHisMinBatchRsp() {
      this.mMinData = null;
      this.mClose = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.mMinData = reader.readMap(cache_mMinData, 0, false);
      this.mClose = reader.readMap(cache_mClose, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.mMinData) {
         writer.writeMap(this.mMinData, 0);
      }
      if (null != this.mClose) {
         writer.writeMap(this.mClose, 1);
      }
      writer.endWrite();
   }
}
