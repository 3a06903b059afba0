/*
 * Bundles user info at tag 0 and a string code array at tag 1. readFrom uses readStruct and
 * readStringArray with static templates, and writeTo emits each tag only when its field is
 * non-null.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class ListReqBaseInfo extends JceStruct {
   public UserBaseInfo userInfo;
   public String[] vCodes;
   static UserBaseInfo cache_userInfo = new UserBaseInfo();
   /**
    * Single-string template passed to readStringArray for tag 1.
    */
   static String[] cache_vCodes = new String[] {""};

   public ListReqBaseInfo() {
      this.userInfo = null;
      this.vCodes = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.userInfo = (UserBaseInfo) reader.readStruct(cache_userInfo, 0, false);
      this.vCodes = reader.readStringArray(cache_vCodes, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.userInfo) {
         writer.writeStruct(this.userInfo, 0);
      }
      if (null != this.vCodes) {
         writer.writeArray(this.vCodes, 1);
      }
      writer.endWrite();
   }

   /**
    * Stores the given references directly, so later changes to the caller's array show up in this
    * object and in what writeTo sends.
    */
   public ListReqBaseInfo(UserBaseInfo userInfo, String[] vCodes) {
      this.userInfo = userInfo;
      this.vCodes = vCodes;
   }
}
