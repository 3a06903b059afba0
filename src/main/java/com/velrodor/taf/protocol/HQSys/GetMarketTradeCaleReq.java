/*
 * Encodes an optional HeaderInfo at tag 0 and an optional array of MarketTradeCaleUnit at tag 1.
 * Both are reference fields, so either one is left out of the output when it is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class GetMarketTradeCaleReq extends JceStruct {
   public HeaderInfo stHeader;
   public MarketTradeCaleUnit[] vMarketUnit;
   /**
    * These are shared templates that tell the reader which types to build for tags 0 and 1.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static MarketTradeCaleUnit[] cache_vMarketUnit = new MarketTradeCaleUnit[] {new MarketTradeCaleUnit()};

   public GetMarketTradeCaleReq() {
      this.stHeader = null;
      this.vMarketUnit = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // readStruct is declared to return the base struct type, so its result is cast back to
      // HeaderInfo.
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.vMarketUnit = reader.readArray(cache_vMarketUnit, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Each field is guarded separately, so a request can carry the unit array without a header,
      // or the header without the array.
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      if (null != this.vMarketUnit) {
         writer.writeArray(this.vMarketUnit, 1);
      }
      writer.endWrite();
   }
}
