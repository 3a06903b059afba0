/*
 * Holds one trading time entry as four ints, iTradeDate, iBegTime, iEndTime and iFlag, at JCE tags
 * 0 to 3. All four are written on every call, and readFrom keeps the current value for any tag the
 * stream lacks.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class HTradeTime extends JceStruct {
   public int iTradeDate;
   public int iBegTime;
   public int iEndTime;
   public int iFlag;

   public HTradeTime() {
      this.iTradeDate = 0;
      this.iBegTime = 0;
      this.iEndTime = 0;
      this.iFlag = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // HTradePeriodTime uses this type as the element of its arrays and maps, so changing a tag
      // here changes how those decode too.
      this.iTradeDate = reader.readInt(this.iTradeDate, 0, false);
      this.iBegTime = reader.readInt(this.iBegTime, 1, false);
      this.iEndTime = reader.readInt(this.iEndTime, 2, false);
      this.iFlag = reader.readInt(this.iFlag, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iTradeDate, 0);
      writer.writeInt(this.iBegTime, 1);
      writer.writeInt(this.iEndTime, 2);
      writer.writeInt(this.iFlag, 3);
      writer.endWrite();
   }
}
