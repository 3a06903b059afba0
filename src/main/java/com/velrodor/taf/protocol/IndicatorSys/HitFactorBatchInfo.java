/*
 * Pairs a string at tag 0 with an int at tag 1. The string is skipped on write when null, while
 * the int is always written and, on read, falls back to its current value.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HitFactorBatchInfo extends JceStruct {
   public String sName = "";
   public int iType = 0;

   public HitFactorBatchInfo() {
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.sName = _is.readString(0, false);
      // Without tag 1 in the stream, iType keeps its current value, 0 for a fresh object.
      this.iType = _is.readInt(this.iType, 1, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      if (null != this.sName) {
         _os.writeString(this.sName, 0);
      }

      // Always written, so every encoded object carries tag 1 even when iType is 0.
      _os.writeInt(this.iType, 1);
      _os.endWrite();
   }

   public HitFactorBatchInfo(String sName, int iType) {
      this.sName = sName;
      this.iType = iType;
   }
}
