/*
 * Encodes two ints, eAnomalyType at tag 0 and iType at tag 1, plus an optional HSimpleHq quote at
 * tag 2. LatestDataRsp returns an array of these.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class LatestData extends JceStruct {
   public int eAnomalyType;
   public int iType;
   public HSimpleHq hq;
   /**
    * A shared template instance that the reader uses to decode tag 2 as an HSimpleHq.
    */
   static HSimpleHq cache_hq = new HSimpleHq();

   public LatestData() {
      this.eAnomalyType = 0;
      this.iType = 0;
      this.hq = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each int read passes the field's current value as the fallback for an absent tag, which is
      // 0 on a fresh instance.
      this.eAnomalyType = reader.readInt(this.eAnomalyType, 0, false);
      this.iType = reader.readInt(this.iType, 1, false);
      this.hq = (HSimpleHq) reader.readStruct(cache_hq, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.eAnomalyType, 0);
      writer.writeInt(this.iType, 1);
      // Only the quote is guarded against null; both ints are written every time.
      if (null != this.hq) {
         writer.writeStruct(this.hq, 2);
      }
      writer.endWrite();
   }
}
