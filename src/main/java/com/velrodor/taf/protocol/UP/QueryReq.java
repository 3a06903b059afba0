/*
 * Query request that nests a CommentInfo as its criteria, plus start, count and a filter flag,
 * each written under tags 0 through 3. The nested struct is optional: a default instance leaves
 * cinfo null, so tag 0 is skipped and only the three integers are sent.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryReq extends JceStruct {
   static CommentInfo cache_cinfo = new CommentInfo();
   public CommentInfo cinfo;
   public int start;
   public int count;
   public int iswordsfilter;

   public QueryReq() {
      this.cinfo = null;
      this.start = 0;
      this.count = 0;
      // Defaults to 1, unlike the other integers. readFrom passes this value as the fallback, so a
      // stream without tag 3 leaves it at 1.
      this.iswordsfilter = 1;
   }

   public QueryReq(CommentInfo cinfo, int start, int count, int iswordsfilter) {
      this.cinfo = cinfo;
      this.start = start;
      this.count = count;
      this.iswordsfilter = iswordsfilter;
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      if(null != this.cinfo) {
         _os.writeStruct(this.cinfo, 0);
      }

      _os.writeInt(this.start, 1);
      _os.writeInt(this.count, 2);
      _os.writeInt(this.iswordsfilter, 3);
      _os.endWrite();
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.cinfo = (CommentInfo)_is.readStruct(cache_cinfo, 0, false);
      this.start = _is.readInt(this.start, 1, false);
      this.count = _is.readInt(this.count, 2, false);
      this.iswordsfilter = _is.readInt(this.iswordsfilter, 3, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void display(StringBuilder _os, int _level) {}
}
