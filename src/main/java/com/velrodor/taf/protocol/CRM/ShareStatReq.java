/*
 * Request body for shareStat, which UserRelationAgent's ShareStatTask puts under stReq; the reply
 * to that function carries only a return code. It holds eight strings, and readFrom and writeTo
 * must give each one the same tag.
 */
package com.velrodor.taf.protocol.CRM;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 7 in declaration order; every tag is read as optional.
 */
public final class ShareStatReq extends JceStruct {
   public String business;
   public String platform;
   public String channel;
   public String title;
   public String userName;
   public String id;
   public String author;
   public String authorNickname;

   /**
    * All eight fields start empty, so a fresh request writes every tag; a field is dropped from
    * the output only when set to null.
    */
   public ShareStatReq() {
      this.business = "";
      this.platform = "";
      this.channel = "";
      this.title = "";
      this.userName = "";
      this.id = "";
      this.author = "";
      this.authorNickname = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // readString takes no fallback value, so unlike the int reads in other structs, the field's
      // prior value is not passed in.
      this.business = reader.readString(0, false);
      this.platform = reader.readString(1, false);
      this.channel = reader.readString(2, false);
      this.title = reader.readString(3, false);
      this.userName = reader.readString(4, false);
      this.id = reader.readString(5, false);
      this.author = reader.readString(6, false);
      this.authorNickname = reader.readString(7, false);
      // endRead's result is kept and passed to startWrite in writeTo, so a request that is read
      // and written back keeps that setting.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null field is left out rather than written as empty.
      if (null != this.business) {
         writer.writeString(this.business, 0);
      }
      if (null != this.platform) {
         writer.writeString(this.platform, 1);
      }
      if (null != this.channel) {
         writer.writeString(this.channel, 2);
      }
      if (null != this.title) {
         writer.writeString(this.title, 3);
      }
      if (null != this.userName) {
         writer.writeString(this.userName, 4);
      }
      if (null != this.id) {
         writer.writeString(this.id, 5);
      }
      if (null != this.author) {
         writer.writeString(this.author, 6);
      }
      if (null != this.authorNickname) {
         writer.writeString(this.authorNickname, 7);
      }
      writer.endWrite();
   }
}
