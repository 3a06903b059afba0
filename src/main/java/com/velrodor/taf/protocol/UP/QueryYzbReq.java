/*
 * Paged query request with eleven fields on JCE tags 0 through 10: ids, a status, paging values, a
 * direction string and several integer flags. The no-argument constructor fills non-zero defaults,
 * and readFrom passes each integer's current value as its fallback, so those defaults survive any
 * integer tag the stream lacks. The three string fields are written only when non-null, while the
 * eight integers are written every time.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryYzbReq extends JceStruct {
   public int bid;
   public String bkid;
   public String userid;
   public int status;
   public int start;
   public int iscontaincurid;
   public int count;
   public String beforeOrAfter;
   public int isFrontServer;
   public int isShowAnswerComments;
   public int iswordsfilter;

   /**
    * The non-zero defaults here are status 1, count 20, beforeOrAfter "before", isFrontServer 1
    * and iswordsfilter 1. Changing any integer default also changes what a read keeps for a
    * missing integer tag.
    */
   public QueryYzbReq() {
      this.bid = 0;
      this.bkid = "";
      this.userid = "";
      this.status = 1;
      this.start = 0;
      this.iscontaincurid = 0;
      this.count = 20;
      this.beforeOrAfter = "before";
      this.isFrontServer = 1;
      this.isShowAnswerComments = 0;
      this.iswordsfilter = 1;
   }

   /**
    * All eleven values are stored without checks, and a null string drops its tag on write.
    */
   public QueryYzbReq(int bid, String bkid, String userid, int status, int start, int iscontaincurid, int count, String beforeOrAfter, int isFrontServer, int isShowAnswerComments, int iswordsfilter) {
      this.bid = bid;
      this.bkid = bkid;
      this.userid = userid;
      this.status = status;
      this.start = start;
      this.iscontaincurid = iscontaincurid;
      this.count = count;
      this.beforeOrAfter = beforeOrAfter;
      this.isFrontServer = isFrontServer;
      this.isShowAnswerComments = isShowAnswerComments;
      this.iswordsfilter = iswordsfilter;
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.bid, 0);
      if(null != this.bkid) {
         _os.writeString(this.bkid, 1);
      }

      if(null != this.userid) {
         _os.writeString(this.userid, 2);
      }

      _os.writeInt(this.status, 3);
      _os.writeInt(this.start, 4);
      _os.writeInt(this.iscontaincurid, 5);
      _os.writeInt(this.count, 6);
      if(null != this.beforeOrAfter) {
         _os.writeString(this.beforeOrAfter, 7);
      }

      _os.writeInt(this.isFrontServer, 8);
      _os.writeInt(this.isShowAnswerComments, 9);
      _os.writeInt(this.iswordsfilter, 10);
      _os.endWrite();
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.bid = _is.readInt(this.bid, 0, false);
      this.bkid = _is.readString(1, false);
      this.userid = _is.readString(2, false);
      this.status = _is.readInt(this.status, 3, false);
      this.start = _is.readInt(this.start, 4, false);
      this.iscontaincurid = _is.readInt(this.iscontaincurid, 5, false);
      // For example, reading into a fresh instance from a stream without tag 6 leaves count at 20,
      // not 0.
      this.count = _is.readInt(this.count, 6, false);
      this.beforeOrAfter = _is.readString(7, false);
      this.isFrontServer = _is.readInt(this.isFrontServer, 8, false);
      this.isShowAnswerComments = _is.readInt(this.isShowAnswerComments, 9, false);
      this.iswordsfilter = _is.readInt(this.iswordsfilter, 10, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void display(StringBuilder _os, int _level) {}
}
