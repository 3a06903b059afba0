/*
 * Pairs a string key with an integer count and serializes them under JCE tags 0 and 1, with
 * readFrom mirroring writeTo tag for tag.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class CommentCount extends JceStruct {
   public String bkid;
   public int count;

   public CommentCount() {
      this.bkid = "";
      this.count = 0;
   }

   public CommentCount(String bkid, int count) {
      this.bkid = bkid;
      this.count = count;
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      if(null != this.bkid) {
         _os.writeString(this.bkid, 0);
      }

      _os.writeInt(this.count, 1);
      _os.endWrite();
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.bkid = _is.readString(0, false);
      // The current count is passed as the fallback, so when tag 1 is absent the field keeps its
      // prior value, which is 0 for a freshly built instance.
      this.count = _is.readInt(this.count, 1, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void display(StringBuilder _os, int _level) {}
}
