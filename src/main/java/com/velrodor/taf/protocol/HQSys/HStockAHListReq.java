/*
 * Request with a HeaderInfo at tag 0, two shorts at tags 1 and 2, and two ints at tags 3 and 4.
 * Only the header can be left out of the output; the four numeric fields are written every time,
 * zero or not.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 4 in declaration order; every tag is read as optional.
 */
public final class HStockAHListReq extends JceStruct {
   public HeaderInfo stHeader;
   /**
    * Both short fields are written with writeShort, so their values must fit in -32768 to 32767; a
    * count above 32767 cannot be held in shtWantNum.
    */
   public short shtStartxh;
   public short shtWantNum;
   public int eColumn;
   public int eSort;
   static HeaderInfo cache_stHeader = new HeaderInfo();

   public HStockAHListReq() {
      this.stHeader = null;
      this.shtStartxh = (short) 0;
      this.shtWantNum = (short) 0;
      this.eColumn = 0;
      this.eSort = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.shtStartxh = reader.readShort(this.shtStartxh, 1, false);
      this.shtWantNum = reader.readShort(this.shtWantNum, 2, false);
      this.eColumn = reader.readInt(this.eColumn, 3, false);
      this.eSort = reader.readInt(this.eSort, 4, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      // The pairing of tag to type here is the same as in readFrom: shorts at 1 and 2, ints at 3
      // and 4. Changing one side alone breaks the round trip.
      writer.writeShort(this.shtStartxh, 1);
      writer.writeShort(this.shtWantNum, 2);
      writer.writeInt(this.eColumn, 3);
      writer.writeInt(this.eSort, 4);
      writer.endWrite();
   }
}
