/*
 * Request struct with an optional header at tag 0, then ePushFlag, bNetBuy and iStartPos at tags 1
 * to 3; only the header can be left out of the output, when it is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class HSNNetDataReq extends JceStruct {
   public HeaderInfo stHeader;
   public int ePushFlag;
   public boolean bNetBuy;
   public int iStartPos;
   /**
    * Static HeaderInfo shared by every instance and handed to readStruct for tag 0.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();

   public HSNNetDataReq() {
      this.stHeader = null;
      this.ePushFlag = 0;
      this.bNetBuy = false;
      this.iStartPos = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.ePushFlag = reader.readInt(this.ePushFlag, 1, false);
      // Tag 2 is the boolean, read with readBoolean and written with writeBoolean, between the
      // ints at tags 1 and 3.
      this.bNetBuy = reader.readBoolean(this.bNetBuy, 2, false);
      this.iStartPos = reader.readInt(this.iStartPos, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.ePushFlag, 1);
      writer.writeBoolean(this.bNetBuy, 2);
      writer.writeInt(this.iStartPos, 3);
      writer.endWrite();
   }
}
