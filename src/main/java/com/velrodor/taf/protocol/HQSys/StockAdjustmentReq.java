/*
 * Builds a request from client info, a formula id, a period, a start position and a wanted count.
 * The nested HClientInfo is read through readStruct with a shared template and written with
 * writeStruct, and it is left out on write when null. The four numbers are always written at tags
 * 1 to 4.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 4 in declaration order; every tag is read as optional.
 */
public final class StockAdjustmentReq extends JceStruct {
   public HClientInfo stClientInfo;
   public int iFormulaId;
   public int shtPeriod;
   /**
    * Travels as a long through readLong and writeLong, while uiWantNum beside it is an int.
    */
   public long uiStartPos;
   public int uiWantNum;
   /**
    * Shared template given to readStruct for tag 0; the result of that call is cast back to
    * HClientInfo.
    */
   static HClientInfo cache_stClientInfo = new HClientInfo();

   public StockAdjustmentReq() {
      this.stClientInfo = null;
      this.iFormulaId = 0;
      this.shtPeriod = 0;
      this.uiStartPos = 0L;
      this.uiWantNum = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stClientInfo = (HClientInfo) reader.readStruct(cache_stClientInfo, 0, false);
      this.iFormulaId = reader.readInt(this.iFormulaId, 1, false);
      this.shtPeriod = reader.readInt(this.shtPeriod, 2, false);
      this.uiStartPos = reader.readLong(this.uiStartPos, 3, false);
      this.uiWantNum = reader.readInt(this.uiWantNum, 4, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stClientInfo) {
         writer.writeStruct(this.stClientInfo, 0);
      }
      writer.writeInt(this.iFormulaId, 1);
      writer.writeInt(this.shtPeriod, 2);
      writer.writeLong(this.uiStartPos, 3);
      writer.writeInt(this.uiWantNum, 4);
      writer.endWrite();
   }
}
