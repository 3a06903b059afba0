/*
 * Ranking request with a header, eColumn and eSort, an HStockUnique array, eBussType and two
 * shorts. Only stHeader and vStock may be omitted on write, when null; the other five fields
 * always go out, zero included.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 6 in declaration order; every tag is read as optional.
 */
public final class HMFlowRankReq extends JceStruct {
   public HeaderInfo stHeader;
   public int eColumn;
   public int eSort;
   public HStockUnique[] vStock;
   public int eBussType;
   /**
    * shtStartxh and shtWantNum are shorts, so each holds at most 32767. A caller who casts a
    * larger int wraps around: (short) 40000 becomes -25536.
    */
   public short shtStartxh;
   public short shtWantNum;
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static HStockUnique[] cache_vStock = new HStockUnique[] {new HStockUnique()};

   public HMFlowRankReq() {
      this.stHeader = null;
      this.eColumn = 0;
      this.eSort = 0;
      this.vStock = null;
      this.eBussType = 0;
      this.shtStartxh = (short) 0;
      this.shtWantNum = (short) 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.eColumn = reader.readInt(this.eColumn, 1, false);
      this.eSort = reader.readInt(this.eSort, 2, false);
      // vStock at tag 3 sits between two ints. A null array leaves tag 3 out on write, which
      // differs from an empty array, which is still written.
      this.vStock = reader.readArray(cache_vStock, 3, false);
      this.eBussType = reader.readInt(this.eBussType, 4, false);
      this.shtStartxh = reader.readShort(this.shtStartxh, 5, false);
      this.shtWantNum = reader.readShort(this.shtWantNum, 6, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.eColumn, 1);
      writer.writeInt(this.eSort, 2);
      if (null != this.vStock) {
         writer.writeArray(this.vStock, 3);
      }
      writer.writeInt(this.eBussType, 4);
      writer.writeShort(this.shtStartxh, 5);
      writer.writeShort(this.shtWantNum, 6);
      writer.endWrite();
   }
}
