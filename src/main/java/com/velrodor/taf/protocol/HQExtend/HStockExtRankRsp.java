/*
 * Carries the ranking result back: the total size, iMd5, a page of HStockInfo records, the start
 * index and a date, each under a JCE tag shared by writeTo and readFrom.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStockExtRankRsp extends JceStruct {
   public int iTotalSize = 0;
   public int iMd5 = 0;
   public HStockInfo[] vData = null;
   public int iStart = 0;
   public long lDate = 0L;
   static HStockInfo[] defaultVData;

   public HStockExtRankRsp() {
   }

   public HStockExtRankRsp(int iTotalSize, int iMd5, HStockInfo[] vData, int iStart, long lDate) {
      this.iTotalSize = iTotalSize;
      this.iMd5 = iMd5;
      this.vData = vData;
      this.iStart = iStart;
      this.lDate = lDate;
   }

   public void display(StringBuilder _os, int _level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.iTotalSize = _is.readInt(this.iTotalSize, 0, false);
      this.iMd5 = _is.readInt(this.iMd5, 1, false);
      this.vData = (HStockInfo[])_is.readArray(defaultVData, 2, false);
      this.iStart = _is.readInt(this.iStart, 3, false);
      // lDate uses tag 6 on both sides, and tags 4 and 5 do not occur in this struct. Renumbering
      // it would stop readFrom from finding data encoded under tag 6.
      this.lDate = _is.readLong(this.lDate, 6, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.iTotalSize, 0);
      _os.writeInt(this.iMd5, 1);
      if (this.vData != null) {
         _os.writeArray(this.vData, 2);
      }

      _os.writeInt(this.iStart, 3);
      _os.writeLong(this.lDate, 6);
      _os.endWrite();
   }

   static {
      // One-element template that tells readArray the element type for tag 2.
      defaultVData = new HStockInfo[1];
      defaultVData[0] = new HStockInfo();
   }
}
