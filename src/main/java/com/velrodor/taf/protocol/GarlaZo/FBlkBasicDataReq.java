/*
 * Builds a request from a HeaderInfo, a StockInfo array and an int command for a JCE stream, at
 * tags 0, 1 and 2. The double-precision value from endRead is stored and passed back to
 * startWrite.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FBlkBasicDataReq extends JceStruct {
   public HeaderInfo stHeader;
   public StockInfo[] vecBlk;
   public int iCmd;
   /**
    * Templates shared by every instance; readStruct takes the HeaderInfo sample for tag 0 and
    * readArray the StockInfo sample for tag 1.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static StockInfo[] cache_vecBlk = new StockInfo[] {new StockInfo()};

   public FBlkBasicDataReq() {
      this.stHeader = null;
      this.vecBlk = null;
      this.iCmd = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.vecBlk = reader.readArray(cache_vecBlk, 1, false);
      this.iCmd = reader.readInt(this.iCmd, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      if (null != this.vecBlk) {
         writer.writeArray(this.vecBlk, 1);
      }
      // iCmd is always written, so a default request with no header or blocks still sends tag 2 as
      // 0.
      writer.writeInt(this.iCmd, 2);
      writer.endWrite();
   }
}
