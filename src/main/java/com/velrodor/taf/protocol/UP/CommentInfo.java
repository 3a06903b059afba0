/*
 * Describes one comment with its ids, author and addressee strings, counters, timestamps and
 * nested data, and maps all 22 fields to JCE tags 0 through 21 in declaration order. It nests its
 * own type through vAnswerList and a QuestionCommentInfo through cParentQuestion, so one
 * CommentInfo can carry a whole tree of replies and a parent question. Both static caches are
 * shared by all instances and are only passed to the reader for tags 19 and 20.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class CommentInfo extends JceStruct {
   /**
    * Static one-element array whose element is a CommentInfo built in the static block. Building
    * it inside this class's own initializer works because the constructor touches only instance
    * fields.
    */
   static CommentInfo[] cache_vAnswerList = new CommentInfo[1];
   static QuestionCommentInfo cache_cParentQuestion;
   public int cid;
   public String content;
   public int bid;
   public String userid;
   public String username;
   public String touserid;
   public String tousername;
   public int pid;
   public int status;
   public String bkid;
   public int likecount;
   public int unlikecount;
   public int likecountadd;
   public int unlikecountadd;
   public String otherdata;
   public int createdtime;
   public int read;
   public String scid;
   public String spid;
   public CommentInfo[] vAnswerList;
   public QuestionCommentInfo cParentQuestion;
   public int toptime;

   /**
    * Every string starts empty and both nested fields start null. A default instance therefore
    * writes tags 0 through 18 and tag 21, but leaves out tags 19 and 20.
    */
   public CommentInfo() {
      this.cid = 0;
      this.content = "";
      this.bid = 0;
      this.userid = "";
      this.username = "";
      this.touserid = "";
      this.tousername = "";
      this.pid = 0;
      this.status = 0;
      this.bkid = "";
      this.likecount = 0;
      this.unlikecount = 0;
      this.likecountadd = 0;
      this.unlikecountadd = 0;
      this.otherdata = "";
      this.createdtime = 0;
      this.read = 0;
      this.scid = "";
      this.spid = "";
      this.vAnswerList = null;
      this.cParentQuestion = null;
      this.toptime = 0;
   }

   /**
    * The values are stored as given, and the array reference is kept rather than copied. A null
    * string, array or struct passed here makes writeTo drop that field's tag.
    */
   public CommentInfo(int cid, String content, int bid, String userid, String username, String touserid, String tousername, int pid, int status, String bkid, int likecount, int unlikecount, int likecountadd, int unlikecountadd, String otherdata, int createdtime, int read, String scid, String spid, CommentInfo[] vAnswerList, QuestionCommentInfo cParentQuestion, int toptime) {
      this.cid = cid;
      this.content = content;
      this.bid = bid;
      this.userid = userid;
      this.username = username;
      this.touserid = touserid;
      this.tousername = tousername;
      this.pid = pid;
      this.status = status;
      this.bkid = bkid;
      this.likecount = likecount;
      this.unlikecount = unlikecount;
      this.likecountadd = likecountadd;
      this.unlikecountadd = unlikecountadd;
      this.otherdata = otherdata;
      this.createdtime = createdtime;
      this.read = read;
      this.scid = scid;
      this.spid = spid;
      this.vAnswerList = vAnswerList;
      this.cParentQuestion = cParentQuestion;
      this.toptime = toptime;
   }

   /**
    * Integers are always written, while strings, the answer array and the parent struct are
    * written only when non-null. Each tag number here must match the tag readFrom uses for the
    * same field, so any added field needs a new tag in both methods.
    */
   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.cid, 0);
      if(null != this.content) {
         _os.writeString(this.content, 1);
      }

      _os.writeInt(this.bid, 2);
      if(null != this.userid) {
         _os.writeString(this.userid, 3);
      }

      if(null != this.username) {
         _os.writeString(this.username, 4);
      }

      if(null != this.touserid) {
         _os.writeString(this.touserid, 5);
      }

      if(null != this.tousername) {
         _os.writeString(this.tousername, 6);
      }

      _os.writeInt(this.pid, 7);
      _os.writeInt(this.status, 8);
      if(null != this.bkid) {
         _os.writeString(this.bkid, 9);
      }

      _os.writeInt(this.likecount, 10);
      _os.writeInt(this.unlikecount, 11);
      _os.writeInt(this.likecountadd, 12);
      _os.writeInt(this.unlikecountadd, 13);
      if(null != this.otherdata) {
         _os.writeString(this.otherdata, 14);
      }

      _os.writeInt(this.createdtime, 15);
      _os.writeInt(this.read, 16);
      if(null != this.scid) {
         _os.writeString(this.scid, 17);
      }

      if(null != this.spid) {
         _os.writeString(this.spid, 18);
      }

      if(null != this.vAnswerList) {
         _os.writeArray(this.vAnswerList, 19);
      }

      if(null != this.cParentQuestion) {
         _os.writeStruct(this.cParentQuestion, 20);
      }

      _os.writeInt(this.toptime, 21);
      _os.endWrite();
   }

   /**
    * Fields are read in ascending tag order, the same order writeTo uses. Each readInt gets the
    * field's present value as its fallback, so an absent integer tag leaves that field untouched;
    * for example, likecount stays 0 on a fresh instance when tag 10 is missing.
    */
   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.cid = _is.readInt(this.cid, 0, false);
      this.content = _is.readString(1, false);
      this.bid = _is.readInt(this.bid, 2, false);
      this.userid = _is.readString(3, false);
      this.username = _is.readString(4, false);
      this.touserid = _is.readString(5, false);
      this.tousername = _is.readString(6, false);
      this.pid = _is.readInt(this.pid, 7, false);
      this.status = _is.readInt(this.status, 8, false);
      this.bkid = _is.readString(9, false);
      this.likecount = _is.readInt(this.likecount, 10, false);
      this.unlikecount = _is.readInt(this.unlikecount, 11, false);
      this.likecountadd = _is.readInt(this.likecountadd, 12, false);
      this.unlikecountadd = _is.readInt(this.unlikecountadd, 13, false);
      this.otherdata = _is.readString(14, false);
      this.createdtime = _is.readInt(this.createdtime, 15, false);
      this.read = _is.readInt(this.read, 16, false);
      this.scid = _is.readString(17, false);
      this.spid = _is.readString(18, false);
      // The reader's result is cast to the field's type. The static caches, not the instance's own
      // fields, are what the reader receives for tags 19 and 20.
      this.vAnswerList = (CommentInfo[])_is.readArray(cache_vAnswerList, 19, false);
      this.cParentQuestion = (QuestionCommentInfo)_is.readStruct(cache_cParentQuestion, 20, false);
      this.toptime = _is.readInt(this.toptime, 21, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void display(StringBuilder _os, int _level) {}

   static {
      cache_vAnswerList[0] = new CommentInfo();
      cache_cParentQuestion = new QuestionCommentInfo();
   }
}
