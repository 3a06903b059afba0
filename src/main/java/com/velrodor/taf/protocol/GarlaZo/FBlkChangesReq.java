/*
 * Builds a block-changes request from a HeaderInfo at tag 0 and six ints at tags 1 to 6 for a JCE
 * stream. Only the header is guarded against null; every int is written, so the request always
 * carries tags 1 to 6.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 6 in declaration order; every tag is read as optional.
 */
public final class FBlkChangesReq extends JceStruct {
   public HeaderInfo stHeader;
   public int eType;
   public int iBlockType;
   public int iBlkLeadStockNum;
   public int iDate;
   public int iPos;
   public int iWantNum;
   /**
    * Shared HeaderInfo template that readStruct uses as the type sample for tag 0; the result is
    * cast back to HeaderInfo.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();

   public FBlkChangesReq() {
      this.stHeader = null;
      this.eType = 0;
      this.iBlockType = 0;
      this.iBlkLeadStockNum = 0;
      this.iDate = 0;
      this.iPos = 0;
      this.iWantNum = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      // The six ints are read with their current values passed in, and each tag number is one more
      // than the one before.
      this.eType = reader.readInt(this.eType, 1, false);
      this.iBlockType = reader.readInt(this.iBlockType, 2, false);
      this.iBlkLeadStockNum = reader.readInt(this.iBlkLeadStockNum, 3, false);
      this.iDate = reader.readInt(this.iDate, 4, false);
      this.iPos = reader.readInt(this.iPos, 5, false);
      this.iWantNum = reader.readInt(this.iWantNum, 6, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      // All six ints are sent even when 0: a default request with no header writes tags 1 to 6 as
      // zeros and omits tag 0.
      writer.writeInt(this.eType, 1);
      writer.writeInt(this.iBlockType, 2);
      writer.writeInt(this.iBlkLeadStockNum, 3);
      writer.writeInt(this.iDate, 4);
      writer.writeInt(this.iPos, 5);
      writer.writeInt(this.iWantNum, 6);
      writer.endWrite();
   }
}
