/*
 * Carries the reply to a stock extension request: iMd5, a reset flag, an array of HQtExtend
 * records, a total, the unique id and a date. These are encoded under JCE tags shared by writeTo
 * and readFrom, and only vData is omitted when null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStockExtRsp extends JceStruct {
   public int iMd5 = 0;
   public boolean bReset = false;
   public HQtExtend[] vData = null;
   public int iTotal = 0;
   public long lUniqueId = 0L;
   public long lDate = 0L;
   static HQtExtend[] defaultVData;

   public HStockExtRsp() {
   }

   public HStockExtRsp(int iMd5, boolean bReset, HQtExtend[] vData, int iTotal, long lUniqueId, long lDate) {
      this.iMd5 = iMd5;
      this.bReset = bReset;
      this.vData = vData;
      this.iTotal = iTotal;
      this.lUniqueId = lUniqueId;
      this.lDate = lDate;
   }

   public void display(StringBuilder _os, int _level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.iMd5 = _is.readInt(this.iMd5, 0, false);
      this.bReset = _is.readBoolean(this.bReset, 1, false);
      this.vData = (HQtExtend[])_is.readArray(defaultVData, 2, false);
      this.iTotal = _is.readInt(this.iTotal, 3, false);
      this.lUniqueId = _is.readLong(this.lUniqueId, 4, false);
      // lDate is tag 7, and tags 5 and 6 are not used here; both methods must keep 7 for the date
      // to round-trip.
      this.lDate = _is.readLong(this.lDate, 7, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.iMd5, 0);
      _os.writeBoolean(this.bReset, 1);
      if (this.vData != null) {
         _os.writeArray(this.vData, 2);
      }

      _os.writeInt(this.iTotal, 3);
      _os.writeLong(this.lUniqueId, 4);
      _os.writeLong(this.lDate, 7);
      _os.endWrite();
   }

   static {
      // One HQtExtend sample tells readArray the element type for tag 2.
      defaultVData = new HQtExtend[1];
      defaultVData[0] = new HQtExtend();
   }
}
