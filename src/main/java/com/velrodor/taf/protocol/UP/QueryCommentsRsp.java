/*
 * Response holding a result code, a page of CommentInfo records and a total, serialized under tags
 * 0, 1 and 2. The array is written only when non-null, so ret and total always appear while the
 * records may be absent, and readFrom reads them back in the same tag order.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryCommentsRsp extends JceStruct {
   /**
    * Shared one-element sample for reading tag 1. Its element is set in the static block before
    * any instance exists.
    */
   static CommentInfo[] cache_cinfos = new CommentInfo[1];
   public int ret;
   public CommentInfo[] cinfos;
   public int total;

   public QueryCommentsRsp() {
      this.ret = 0;
      this.cinfos = null;
      this.total = 0;
   }

   public QueryCommentsRsp(int ret, CommentInfo[] cinfos, int total) {
      this.ret = ret;
      this.cinfos = cinfos;
      this.total = total;
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.ret, 0);
      if(null != this.cinfos) {
         _os.writeArray(this.cinfos, 1);
      }

      _os.writeInt(this.total, 2);
      _os.endWrite();
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.ret = _is.readInt(this.ret, 0, false);
      this.cinfos = (CommentInfo[])_is.readArray(cache_cinfos, 1, false);
      this.total = _is.readInt(this.total, 2, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void display(StringBuilder _os, int _level) {}

   static {
      cache_cinfos[0] = new CommentInfo();
   }
}
