/*
 * Carries a result code and an array of CommentCount entries. writeTo emits ret under tag 0 and
 * emits the array under tag 1 only when it is non-null, and readFrom reads both tags back in that
 * order.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class CommentCountRsp extends JceStruct {
   /**
    * Shared by every instance. The static block below fills slot 0 before any instance exists, and
    * this one-element array is what readArray is given for tag 1.
    */
   static CommentCount[] cache_counts = new CommentCount[1];
   public int ret;
   public CommentCount[] counts;

   public CommentCountRsp() {
      this.ret = 0;
      this.counts = null;
   }

   public CommentCountRsp(int ret, CommentCount[] counts) {
      this.ret = ret;
      this.counts = counts;
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.ret, 0);
      if(null != this.counts) {
         _os.writeArray(this.counts, 1);
      }

      _os.endWrite();
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.ret = _is.readInt(this.ret, 0, false);
      this.counts = (CommentCount[])_is.readArray(cache_counts, 1, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void display(StringBuilder _os, int _level) {}

   static {
      cache_counts[0] = new CommentCount();
   }
}
