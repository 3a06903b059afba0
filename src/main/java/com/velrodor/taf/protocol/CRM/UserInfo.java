/*
 * User record that LoginRsp nests at tag 8. It holds strings, scalar fields, two arrays of nested
 * structs, and three single nested structs: ExInfo, Mobile and RegClientInfo. readFrom and writeTo
 * list every field in the same tag order, so adding one needs the same tag in both.
 */
package com.velrodor.taf.protocol.CRM;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 11 in declaration order; every tag is read as optional.
 */
public final class UserInfo extends JceStruct {
   public String phone;
   public String sUserName;
   public String sUserNo;
   public String sMail;
   public int iRegDate;
   public long firstLoginTime;
   public OpenInfo[] stOpenInfo;
   public ExInfo stExInfo;
   public Mobile stActiveMobile;
   public boolean isMainUser;
   public RelationUserInfo[] relationUserList;
   public RegClientInfo sRegClient;
   /**
    * Static samples passed to readArray and readStruct and shared by every UserInfo; the
    * one-element arrays hold fresh structs, not user data.
    */
   static OpenInfo[] cache_stOpenInfo = new OpenInfo[] {new OpenInfo()};
   static ExInfo cache_stExInfo = new ExInfo();
   static Mobile cache_stActiveMobile = new Mobile();
   static RelationUserInfo[] cache_relationUserList = new RelationUserInfo[] {new RelationUserInfo()};
   static RegClientInfo cache_sRegClient = new RegClientInfo();

   public UserInfo() {
      this.phone = "";
      this.sUserName = "";
      this.sUserNo = "";
      this.sMail = "";
      this.iRegDate = 0;
      this.firstLoginTime = 0L;
      // Arrays and nested structs start null and are left out of writeTo until set, so callers
      // must null-check them.
      this.stOpenInfo = null;
      this.stExInfo = null;
      this.stActiveMobile = null;
      this.isMainUser = false;
      this.relationUserList = null;
      this.sRegClient = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.phone = reader.readString(0, false);
      this.sUserName = reader.readString(1, false);
      this.sUserNo = reader.readString(2, false);
      this.sMail = reader.readString(3, false);
      // Scalar reads pass the current value as the fallback, so absent tags keep the constructor's
      // 0, 0L and false.
      this.iRegDate = reader.readInt(this.iRegDate, 4, false);
      this.firstLoginTime = reader.readLong(this.firstLoginTime, 5, false);
      // OpenInfo reads and writes no fields, so the elements of stOpenInfo carry no data.
      this.stOpenInfo = reader.readArray(cache_stOpenInfo, 6, false);
      this.stExInfo = (ExInfo) reader.readStruct(cache_stExInfo, 7, false);
      this.stActiveMobile = (Mobile) reader.readStruct(cache_stActiveMobile, 8, false);
      this.isMainUser = reader.readBoolean(this.isMainUser, 9, false);
      this.relationUserList = reader.readArray(cache_relationUserList, 10, false);
      this.sRegClient = (RegClientInfo) reader.readStruct(cache_sRegClient, 11, false);
      // endRead's result is kept and handed to startWrite, so a record that is read and written
      // back keeps that setting.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.phone) {
         writer.writeString(this.phone, 0);
      }
      if (null != this.sUserName) {
         writer.writeString(this.sUserName, 1);
      }
      if (null != this.sUserNo) {
         writer.writeString(this.sUserNo, 2);
      }
      if (null != this.sMail) {
         writer.writeString(this.sMail, 3);
      }
      // iRegDate, firstLoginTime and isMainUser are written every time, even when zero or false,
      // since primitives cannot be skipped as null.
      writer.writeInt(this.iRegDate, 4);
      writer.writeLong(this.firstLoginTime, 5);
      if (null != this.stOpenInfo) {
         writer.writeArray(this.stOpenInfo, 6);
      }
      if (null != this.stExInfo) {
         writer.writeStruct(this.stExInfo, 7);
      }
      if (null != this.stActiveMobile) {
         writer.writeStruct(this.stActiveMobile, 8);
      }
      writer.writeBoolean(this.isMainUser, 9);
      if (null != this.relationUserList) {
         writer.writeArray(this.relationUserList, 10);
      }
      if (null != this.sRegClient) {
         writer.writeStruct(this.sRegClient, 11);
      }
      writer.endWrite();
   }
}
