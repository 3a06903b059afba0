/*
 * Response carrying a result code, an array of CommentInfo records and an integer hasMore, on JCE
 * tags 0, 1 and 2. ret and hasMore are always written, the array only when non-null, and readFrom
 * reads the three tags in that order.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryYzbRsp extends JceStruct {
   /**
    * Sample array shared by all instances. Slot 0 is filled with a CommentInfo in the static
    * block, and the array is passed to readArray for tag 1.
    */
   static CommentInfo[] cache_cinfos = new CommentInfo[1];
   public int ret;
   public CommentInfo[] cinfos;
   public int hasMore;

   public QueryYzbRsp() {
      this.ret = 0;
      this.cinfos = null;
      this.hasMore = 0;
   }

   public QueryYzbRsp(int ret, CommentInfo[] cinfos, int hasMore) {
      this.ret = ret;
      this.cinfos = cinfos;
      this.hasMore = hasMore;
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.ret, 0);
      if(null != this.cinfos) {
         _os.writeArray(this.cinfos, 1);
      }

      _os.writeInt(this.hasMore, 2);
      _os.endWrite();
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.ret = _is.readInt(this.ret, 0, false);
      this.cinfos = (CommentInfo[])_is.readArray(cache_cinfos, 1, false);
      this.hasMore = _is.readInt(this.hasMore, 2, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void display(StringBuilder _os, int _level) {}

   static {
      cache_cinfos[0] = new CommentInfo();
   }
}
