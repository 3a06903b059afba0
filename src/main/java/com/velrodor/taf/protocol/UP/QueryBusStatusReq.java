/*
 * Request holding an integer bid and a host name string, serialized as tags 0 and 1. bid is
 * written unconditionally, and hostname only when non-null.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryBusStatusReq extends JceStruct {
   public int bid;
   public String hostname;

   public QueryBusStatusReq() {
      this.bid = 0;
      this.hostname = "";
   }

   public QueryBusStatusReq(int bid, String hostname) {
      this.bid = bid;
      this.hostname = hostname;
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.bid, 0);
      if(null != this.hostname) {
         _os.writeString(this.hostname, 1);
      }

      _os.endWrite();
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      // Passing the current bid as the fallback keeps its value, 0 by default, when tag 0 is
      // missing from the stream.
      this.bid = _is.readInt(this.bid, 0, false);
      this.hostname = _is.readString(1, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void display(StringBuilder _os, int _level) {}
}
