/*
 * Request struct with a header, a want-all flag, a list of type codes and a sub-command at tags 0
 * to 3. readFrom decodes them in that order, using static samples for the header and int-array
 * types. writeTo always writes the flag and the sub-command, but writes the header and type list
 * only when they are non-null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class FNumOfCaUnuActTypeStkReq extends JceStruct {
   public HeaderInfo stHeader;
   public boolean bWantAll;
   public int[] vecType;
   public int iSubCmd;
   /**
    * Shared type samples for readStruct and readIntArray; they are not request data.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static int[] cache_vecType = new int[] {0};

   public FNumOfCaUnuActTypeStkReq() {
      this.stHeader = null;
      this.bWantAll = false;
      this.vecType = null;
      this.iSubCmd = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.bWantAll = reader.readBoolean(this.bWantAll, 1, false);
      this.vecType = reader.readIntArray(cache_vecType, 2, false);
      this.iSubCmd = reader.readInt(this.iSubCmd, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null header, the constructor default, means tag 0 is absent from the encoded request.
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeBoolean(this.bWantAll, 1);
      if (null != this.vecType) {
         // An empty but non-null array still reaches the writer at tag 2, while null skips the
         // tag.
         writer.write(this.vecType, 2);
      }
      writer.writeInt(this.iSubCmd, 3);
      writer.endWrite();
   }
}
