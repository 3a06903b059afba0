package com.velrodor.taf.protocol.Base;

import com.velrodor.taf.wup.jce.JceReader;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceWriter;

/**
 * One summed statistic of the statistics upload (report): business id, key, type (avg, count, sum,
 * click, result), name, value and how many records were summed. Fields sit at tags 0 to 5 in
 * declaration order; every tag is read as optional.
 */
public final class StatEvent extends JceStruct {
   public String sBid;
   public String sKey;
   public int iType;
   public String sName;
   public float fValue;
   public int iCount;

   public StatEvent() {
      this.sBid = "";
      this.sKey = "";
      this.iType = 0;
      this.sName = "";
      this.fValue = 0f;
      this.iCount = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceReader reader) {
      reader.startRead();
      this.sBid = reader.readString(0, false);
      this.sKey = reader.readString(1, false);
      this.iType = reader.read(this.iType, 2, false);
      this.sName = reader.readString(3, false);
      this.fValue = reader.read(this.fValue, 4, false);
      this.iCount = reader.read(this.iCount, 5, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceWriter writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.sBid) {
         writer.write(this.sBid, 0);
      }
      if (null != this.sKey) {
         writer.write(this.sKey, 1);
      }
      writer.write(this.iType, 2);
      if (null != this.sName) {
         writer.write(this.sName, 3);
      }
      writer.write(this.fValue, 4);
      writer.write(this.iCount, 5);
      writer.endWrite();
   }
}
