/*
 * Holds three text fields of a user record and converts them to and from the tagged JCE stream
 * format. writeTo puts each non-null field under tags 0 to 2, and readFrom reads the same tags
 * back in the same order.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class BkUserInfo extends JceStruct {
   public String nickname;
   public String username;
   public String head_url;

   public BkUserInfo() {
      this.nickname = "";
      this.username = "";
      this.head_url = "";
   }

   public BkUserInfo(String nickname, String username, String head_url) {
      this.nickname = nickname;
      this.username = username;
      this.head_url = head_url;
   }

   /**
    * A null field is skipped rather than written. The no-argument constructor's empty strings
    * therefore make all three tags appear, while the three-argument constructor can produce a
    * record with gaps.
    */
   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      if(null != this.nickname) {
         _os.writeString(this.nickname, 0);
      }

      if(null != this.username) {
         _os.writeString(this.username, 1);
      }

      if(null != this.head_url) {
         _os.writeString(this.head_url, 2);
      }

      _os.endWrite();
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.nickname = _is.readString(0, false);
      this.username = _is.readString(1, false);
      this.head_url = _is.readString(2, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void display(StringBuilder _os, int _level) {}
}
