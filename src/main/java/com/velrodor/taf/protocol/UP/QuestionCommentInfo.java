/*
 * Reduced comment record with eight fields, used as CommentInfo's cParentQuestion. It shares field
 * names with CommentInfo but not its tag numbers: bkid, for instance, is tag 3 here and tag 9
 * there. The integers cid, bid and createdtime are always written and the five strings only when
 * non-null, and readFrom mirrors writeTo tag for tag.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QuestionCommentInfo extends JceStruct {
   public int cid;
   public String content;
   public int bid;
   public String bkid;
   public String userid;
   public String username;
   public String otherdata;
   public int createdtime;

   public QuestionCommentInfo() {
      this.cid = 0;
      this.content = "";
      this.bid = 0;
      this.bkid = "";
      this.userid = "";
      this.username = "";
      this.otherdata = "";
      this.createdtime = 0;
   }

   public QuestionCommentInfo(int cid, String content, int bid, String bkid, String userid, String username, String otherdata, int createdtime) {
      this.cid = cid;
      this.content = content;
      this.bid = bid;
      this.bkid = bkid;
      this.userid = userid;
      this.username = username;
      this.otherdata = otherdata;
      this.createdtime = createdtime;
   }

   /**
    * Tags follow declaration order. Inserting a field between existing ones would shift the tags
    * of later fields, so readFrom must be changed in step or the two methods would disagree.
    */
   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.cid, 0);
      if(null != this.content) {
         _os.writeString(this.content, 1);
      }

      _os.writeInt(this.bid, 2);
      if(null != this.bkid) {
         _os.writeString(this.bkid, 3);
      }

      if(null != this.userid) {
         _os.writeString(this.userid, 4);
      }

      if(null != this.username) {
         _os.writeString(this.username, 5);
      }

      if(null != this.otherdata) {
         _os.writeString(this.otherdata, 6);
      }

      _os.writeInt(this.createdtime, 7);
      _os.endWrite();
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.cid = _is.readInt(this.cid, 0, false);
      this.content = _is.readString(1, false);
      this.bid = _is.readInt(this.bid, 2, false);
      this.bkid = _is.readString(3, false);
      this.userid = _is.readString(4, false);
      this.username = _is.readString(5, false);
      this.otherdata = _is.readString(6, false);
      // An absent tag 7 leaves createdtime at its prior value, which is 0 for a fresh instance.
      this.createdtime = _is.readInt(this.createdtime, 7, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void display(StringBuilder _os, int _level) {}
}
