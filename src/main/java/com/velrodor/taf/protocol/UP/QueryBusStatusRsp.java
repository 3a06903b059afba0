/*
 * Response carrying a single integer status under JCE tag 0, written on every writeTo and read
 * back by readFrom.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryBusStatusRsp extends JceStruct {
   public int status;

   public QueryBusStatusRsp() {
      this.status = 0;
   }

   public QueryBusStatusRsp(int status) {
      this.status = status;
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.status, 0);
      _os.endWrite();
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      // If tag 0 is absent, status keeps whatever it held before the read, which is 0 for a
      // default instance. A missing field therefore cannot be told apart from a reported 0.
      this.status = _is.readInt(this.status, 0, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void display(StringBuilder _os, int _level) {}
}
