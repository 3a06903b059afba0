/*
 * Wraps a single query string under JCE tag 0. writeTo omits the tag when the string is null, and
 * readFrom reads the same tag back as optional.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryReqStr extends JceStruct {
   public String querystring;

   public QueryReqStr() {
      this.querystring = "";
   }

   /**
    * A null argument is kept as is and yields output with no fields.
    */
   public QueryReqStr(String querystring) {
      this.querystring = querystring;
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      if(null != this.querystring) {
         _os.writeString(this.querystring, 0);
      }

      _os.endWrite();
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.querystring = _is.readString(0, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void display(StringBuilder _os, int _level) {}
}
