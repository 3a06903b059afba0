package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * A Level-2 list, written from its callers (the Level-2 list screens), as the tree holds no
 * protocol of the Level-2 servant: getL2List asks the stock lists by type (0, 1 the eye's attack
 * and retreat, 2, 3 the fund tabs, 4, 5 the signal lights up and down, 6 a strategy's tabs, named
 * by sStrategy), getL2OrderList the order lists (1 tractor, 2 top level, 3 main force). Fields sit
 * at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HL2ListReq extends JceStruct {
   public HeaderInfo stHeader;
   public int iType;
   public String sStrategy;
   static HeaderInfo cache_stHeader = new HeaderInfo();

   public HL2ListReq() {
      this.stHeader = null;
      this.iType = 0;
      this.sStrategy = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.iType = reader.readInt(this.iType, 1, false);
      this.sStrategy = reader.readString(2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.iType, 1);
      if (null != this.sStrategy) {
         writer.writeString(this.sStrategy, 2);
      }
      writer.endWrite();
   }
}
