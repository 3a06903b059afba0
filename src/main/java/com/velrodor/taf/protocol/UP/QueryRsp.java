/*
 * Pairs an integer result code with a string payload under JCE tags 0 and 1. The code is always
 * written and the payload only when non-null, and readFrom reads both tags in the same order.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryRsp extends JceStruct {
   public int ret;
   public String data;

   public QueryRsp() {
      this.ret = 0;
      this.data = "";
   }

   public QueryRsp(int ret, String data) {
      this.ret = ret;
      this.data = data;
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.ret, 0);
      if(null != this.data) {
         _os.writeString(this.data, 1);
      }

      _os.endWrite();
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      // An absent tag 0 keeps ret at its prior value.
      this.ret = _is.readInt(this.ret, 0, false);
      this.data = _is.readString(1, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void display(StringBuilder _os, int _level) {}
}
