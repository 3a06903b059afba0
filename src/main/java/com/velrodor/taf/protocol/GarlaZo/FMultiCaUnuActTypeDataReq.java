/*
 * Request struct with these fields: a header, an end date, a list of type codes, a right flag, a
 * sort field and order, a start position with a wanted count, a sub-command and a previous-day
 * count. readFrom reads tags 0 to 9 in declaration order, and writeTo writes them in the same
 * order. When the header, type list or sort field is null, writeTo leaves that tag out, while the
 * ints and the boolean are always written.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 9 in declaration order; every tag is read as optional.
 */
public final class FMultiCaUnuActTypeDataReq extends JceStruct {
   public HeaderInfo stHeader;
   public int iEndDate;
   public int[] vecType;
   public boolean bHasRight;
   public String sSortField;
   public int iSortType;
   public int iStartPos;
   public int iWantNum;
   public int iSubCmd;
   public int iPreDayNum;
   /**
    * Static samples handed to readStruct and readIntArray so the reader knows what type tags 0 and
    * 2 hold; all instances share them.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static int[] cache_vecType = new int[] {0};

   public FMultiCaUnuActTypeDataReq() {
      this.stHeader = null;
      this.iEndDate = 0;
      this.vecType = null;
      this.bHasRight = false;
      this.sSortField = "";
      this.iSortType = 0;
      this.iStartPos = 0;
      this.iWantNum = 0;
      this.iSubCmd = 0;
      this.iPreDayNum = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.iEndDate = reader.readInt(this.iEndDate, 1, false);
      this.vecType = reader.readIntArray(cache_vecType, 2, false);
      this.bHasRight = reader.readBoolean(this.bHasRight, 3, false);
      // Unlike the other reads, this one passes no current value for the string, only its tag and
      // the optional flag.
      this.sSortField = reader.readString(4, false);
      this.iSortType = reader.readInt(this.iSortType, 5, false);
      this.iStartPos = reader.readInt(this.iStartPos, 6, false);
      this.iWantNum = reader.readInt(this.iWantNum, 7, false);
      this.iSubCmd = reader.readInt(this.iSubCmd, 8, false);
      this.iPreDayNum = reader.readInt(this.iPreDayNum, 9, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // The header and type list default to null, so a request built with the constructor alone
      // encodes without tags 0 and 2.
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.iEndDate, 1);
      if (null != this.vecType) {
         writer.write(this.vecType, 2);
      }
      writer.writeBoolean(this.bHasRight, 3);
      // The constructor sets the sort field to an empty string, so tag 4 is written unless the
      // field has been set to null.
      if (null != this.sSortField) {
         writer.writeString(this.sSortField, 4);
      }
      writer.writeInt(this.iSortType, 5);
      writer.writeInt(this.iStartPos, 6);
      writer.writeInt(this.iWantNum, 7);
      writer.writeInt(this.iSubCmd, 8);
      writer.writeInt(this.iPreDayNum, 9);
      writer.endWrite();
   }
}
