/*
 * Request pairing a string bid under tag 0 with a string array vi under tag 1. readFrom uses
 * readStringArray for the array, while writeTo uses the general writeArray.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class WordsFilterBatchReq extends JceStruct {
   public String bid;
   public String[] vi;
   /**
    * One-element array set to an empty string by the static block and passed to readStringArray.
    */
   static String[] cache_vi = new String[1];

   public WordsFilterBatchReq() {
      this.bid = "";
      // vi starts null, so a default request writes only bid.
      this.vi = null;
   }

   public WordsFilterBatchReq(String bid, String[] vi) {
      this.bid = bid;
      this.vi = vi;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      this.bid = input.readString(0, false);
      this.vi = input.readStringArray(cache_vi, 1, false);
      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      output.setDoublePrecision(this._jce_double_precision_);
      if(this.bid != null) {
         output.writeString(this.bid, 0);
      }

      if(this.vi != null) {
         output.writeArray(this.vi, 1);
      }

      output.endWrite();
   }

   static {
      cache_vi[0] = "";
   }
}
