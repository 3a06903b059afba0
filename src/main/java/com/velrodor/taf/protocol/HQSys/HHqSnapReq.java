/*
 * Request body with a header struct, a code string and three ints at tags 0 to 4. The header and
 * the code are dropped from the output when null, while iStartTime, iEndTime and iWantNum are sent
 * on every call, zero included.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 4 in declaration order; every tag is read as optional.
 */
public final class HHqSnapReq extends JceStruct {
   public HeaderInfo stHeader;
   public String sCode;
   public int iStartTime;
   public int iEndTime;
   public int iWantNum;
   /**
    * A prototype passed to readStruct so it can build the HeaderInfo for tag 0.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();

   public HHqSnapReq() {
      this.stHeader = null;
      this.sCode = "";
      this.iStartTime = 0;
      this.iEndTime = 0;
      this.iWantNum = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.sCode = reader.readString(1, false);
      // No order between iStartTime and iEndTime is checked, and no bound on iWantNum; all three
      // are read and written exactly as given.
      this.iStartTime = reader.readInt(this.iStartTime, 2, false);
      this.iEndTime = reader.readInt(this.iEndTime, 3, false);
      this.iWantNum = reader.readInt(this.iWantNum, 4, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      writer.writeInt(this.iStartTime, 2);
      writer.writeInt(this.iEndTime, 3);
      writer.writeInt(this.iWantNum, 4);
      writer.endWrite();
   }
}
