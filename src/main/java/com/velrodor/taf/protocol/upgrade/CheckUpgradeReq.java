/*
 * Wraps the caller's UserBaseInfo at tag 0 as the checkUpgrade request body, which UpgradeClient
 * sends under "stReq". A null baseInfo is left out of the encoding.
 */
package com.velrodor.taf.protocol.upgrade;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class CheckUpgradeReq extends JceStruct {
   public UserBaseInfo baseInfo;
   /**
    * A sample instance that tells readStruct which struct type tag 0 holds.
    */
   static UserBaseInfo cache_baseInfo = new UserBaseInfo();

   public CheckUpgradeReq() {
      this.baseInfo = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The cast narrows the struct that readStruct returns back to UserBaseInfo.
      this.baseInfo = (UserBaseInfo) reader.readStruct(cache_baseInfo, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.baseInfo) {
         writer.writeStruct(this.baseInfo, 0);
      }
      writer.endWrite();
   }
}
