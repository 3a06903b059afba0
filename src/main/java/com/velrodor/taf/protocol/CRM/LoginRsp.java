/*
 * Reply to a login, made of scalar fields, two token strings with their timings, and two nested
 * structs: UserInfo at tag 8 and RightInfo at tag 9, each of which nests further structs. readFrom
 * and writeTo list the fields in the same tag order, so a new field needs the same tag in both.
 */
package com.velrodor.taf.protocol.CRM;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 10 in declaration order; every tag is read as optional.
 */
public final class LoginRsp extends JceStruct {
   public int iRet;
   public String sMsg;
   public String sToken;
   public String sRefreshToken;
   public long lTokenExpire;
   public long lSysTime;
   public long lRefreshTokenExpire;
   public boolean bFirstLogin;
   public UserInfo stUserInfo;
   public RightInfo stRightInfo;
   public int loginType;
   /**
    * These are static, so one pair is shared by every LoginRsp; readFrom passes them to readStruct
    * and casts what comes back.
    */
   static UserInfo cache_stUserInfo = new UserInfo();
   static RightInfo cache_stRightInfo = new RightInfo();

   public LoginRsp() {
      this.iRet = 0;
      this.sMsg = "";
      this.sToken = "";
      this.sRefreshToken = "";
      this.lTokenExpire = 0L;
      this.lSysTime = 0L;
      this.lRefreshTokenExpire = 0L;
      this.bFirstLogin = false;
      // The nested structs start null while the strings start empty. A fresh reply therefore
      // writes neither tag 8 nor tag 9, and callers must null-check stUserInfo and stRightInfo.
      this.stUserInfo = null;
      this.stRightInfo = null;
      this.loginType = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iRet = reader.readInt(this.iRet, 0, false);
      this.sMsg = reader.readString(1, false);
      this.sToken = reader.readString(2, false);
      this.sRefreshToken = reader.readString(3, false);
      // Each long read passes the field's current value as the fallback, so an absent tag keeps
      // the 0L set by the constructor.
      this.lTokenExpire = reader.readLong(this.lTokenExpire, 4, false);
      this.lSysTime = reader.readLong(this.lSysTime, 5, false);
      this.lRefreshTokenExpire = reader.readLong(this.lRefreshTokenExpire, 6, false);
      this.bFirstLogin = reader.readBoolean(this.bFirstLogin, 7, false);
      this.stUserInfo = (UserInfo) reader.readStruct(cache_stUserInfo, 8, false);
      this.stRightInfo = (RightInfo) reader.readStruct(cache_stRightInfo, 9, false);
      this.loginType = reader.readInt(this.loginType, 10, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iRet, 0);
      if (null != this.sMsg) {
         writer.writeString(this.sMsg, 1);
      }
      if (null != this.sToken) {
         writer.writeString(this.sToken, 2);
      }
      if (null != this.sRefreshToken) {
         writer.writeString(this.sRefreshToken, 3);
      }
      // These longs and the boolean, like iRet and loginType, are written every time, even when 0
      // or false, since primitives have no null case to skip.
      writer.writeLong(this.lTokenExpire, 4);
      writer.writeLong(this.lSysTime, 5);
      writer.writeLong(this.lRefreshTokenExpire, 6);
      writer.writeBoolean(this.bFirstLogin, 7);
      if (null != this.stUserInfo) {
         writer.writeStruct(this.stUserInfo, 8);
      }
      if (null != this.stRightInfo) {
         writer.writeStruct(this.stRightInfo, 9);
      }
      writer.writeInt(this.loginType, 10);
      writer.endWrite();
   }
}
