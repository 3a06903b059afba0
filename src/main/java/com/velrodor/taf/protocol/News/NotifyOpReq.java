/*
 * Body of the notifyOp request, which the notify broker puts under "req": notify type and channel
 * at tags 0 and 1, the user block at 2 and the entries at 3. Both ints are always written.
 * userInfo and notifyInfos start null and are written only once they are set.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class NotifyOpReq extends JceStruct {
   public int notifyType;
   public int notifyChannel;
   public UserBaseInfo userInfo;
   public NotifyInfo[] notifyInfos;
   static UserBaseInfo cache_userInfo = new UserBaseInfo();
   /**
    * The single NotifyInfo inside gives readArray the element type for tag 3, in the same way that
    * cache_userInfo is given to readStruct for tag 2.
    */
   static NotifyInfo[] cache_notifyInfos = new NotifyInfo[] {new NotifyInfo()};

   public NotifyOpReq() {
      this.notifyType = 0;
      this.notifyChannel = 0;
      this.userInfo = null;
      this.notifyInfos = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.notifyType = reader.readInt(this.notifyType, 0, false);
      this.notifyChannel = reader.readInt(this.notifyChannel, 1, false);
      this.userInfo = (UserBaseInfo) reader.readStruct(cache_userInfo, 2, false);
      this.notifyInfos = reader.readArray(cache_notifyInfos, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.notifyType, 0);
      writer.writeInt(this.notifyChannel, 1);
      if (null != this.userInfo) {
         writer.writeStruct(this.userInfo, 2);
      }
      if (null != this.notifyInfos) {
         writer.writeArray(this.notifyInfos, 3);
      }
      writer.endWrite();
   }
}
