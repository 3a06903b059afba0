/*
 * Holds an optional HeaderInfo at tag 0 and two ints at tags 1 and 2; readFrom and writeTo visit
 * the tags in that order between their start and end calls.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FLeadBlkReq extends JceStruct {
   public HeaderInfo stHeader;
   public int iBlockType;
   public int iDate;
   /**
    * Static template passed to readStruct for tag 0 and shared across all instances.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();

   public FLeadBlkReq() {
      this.stHeader = null;
      this.iBlockType = 0;
      this.iDate = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.iBlockType = reader.readInt(this.iBlockType, 1, false);
      this.iDate = reader.readInt(this.iDate, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Only the header is null-checked: iBlockType and iDate are always written, so an object
      // given only a header still encodes 0 at tags 1 and 2.
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.iBlockType, 1);
      writer.writeInt(this.iDate, 2);
      writer.endWrite();
   }
}
