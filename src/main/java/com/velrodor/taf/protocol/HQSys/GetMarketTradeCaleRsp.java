/*
 * Encodes an optional map from Short keys to arrays of TradeCale at tag 0, reading it into
 * mapTradeCale and writing it back only when it is non-null.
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
public final class GetMarketTradeCaleRsp extends JceStruct {
   public Map<Short,TradeCale[]> mapTradeCale;
   static Map<Short,TradeCale[]> cache_mapTradeCale;

   static {
      // Builds the reader's template map. The key is cast to short so that it boxes as a Short,
      // matching the declared key type; without the cast the literal would box as an Integer and
      // would not compile. The one-element array gives the value's element type.
      Map<Short,TradeCale[]> m1 = new HashMap<>();
      m1.put((short) 0, new TradeCale[] {new TradeCale()});
      cache_mapTradeCale = m1;
   }

   public GetMarketTradeCaleRsp() {
      this.mapTradeCale = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The decoded map replaces the field outright rather than merging with any earlier contents.
      this.mapTradeCale = reader.readMap(cache_mapTradeCale, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // With a null map nothing is written for tag 0.
      if (null != this.mapTradeCale) {
         writer.writeMap(this.mapTradeCale, 0);
      }
      writer.endWrite();
   }
}
