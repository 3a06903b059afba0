/*
 * Describes a factor query for one security: a header struct, a market short, a code string, a
 * list of int factor types and two int bounds, bound to JCE tags 0–5. readFrom and writeTo walk
 * the tags in the same ascending order. The header, code and type list are omitted from the output
 * when null, while the short and both ints always appear.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 5 in declaration order; every tag is read as optional.
 */
public final class HStockFactorReq extends JceStruct {
   public HeaderInfo stHeader;
   public short shtMarket;
   public String strCode;
   public int[] vFactorType;
   public int iStartDate;
   public int iEndDate;
   /**
    * Static templates shared by all instances, passed to the reader for tags 0 and 3.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static int[] cache_vFactorType = new int[] {0};

   public HStockFactorReq() {
      this.stHeader = null;
      this.shtMarket = (short) 0;
      this.strCode = "";
      this.vFactorType = null;
      this.iStartDate = 0;
      this.iEndDate = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.shtMarket = reader.readShort(this.shtMarket, 1, false);
      // The string read takes no current value, unlike the short and int reads beside it, so the
      // constructor's empty string is not passed to the reader.
      this.strCode = reader.readString(2, false);
      this.vFactorType = reader.readIntArray(cache_vFactorType, 3, false);
      this.iStartDate = reader.readInt(this.iStartDate, 4, false);
      this.iEndDate = reader.readInt(this.iEndDate, 5, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeShort(this.shtMarket, 1);
      if (null != this.strCode) {
         writer.writeString(this.strCode, 2);
      }
      if (null != this.vFactorType) {
         writer.write(this.vFactorType, 3);
      }
      writer.writeInt(this.iStartDate, 4);
      writer.writeInt(this.iEndDate, 5);
      writer.endWrite();
   }
}
