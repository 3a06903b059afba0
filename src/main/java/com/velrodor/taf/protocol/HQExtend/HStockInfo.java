/*
 * Describes one stock entry by market, code, a 64-bit flag bitmap and iExt, written and read under
 * JCE tags 0 to 3. It is the element type of the stock arrays in the request and response structs.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStockInfo extends JceStruct {
   /**
    * Defaults to -1, and readFrom keeps the current value when no tag 0 is present.
    */
   public int market = -1;
   public String code = "";
   public long flagBitmap = 0L;
   public int iExt = 0;

   public HStockInfo() {
   }

   public HStockInfo(int market, String code, long flagBitmap, int iExt) {
      this.market = market;
      this.code = code;
      this.flagBitmap = flagBitmap;
      this.iExt = iExt;
   }

   public void display(StringBuilder _os, int _level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.market = _is.readInt(this.market, 0, false);
      this.code = _is.readString(1, false);
      this.flagBitmap = _is.readLong(this.flagBitmap, 2, false);
      this.iExt = _is.readInt(this.iExt, 3, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.market, 0);
      if (this.code != null) {
         _os.writeString(this.code, 1);
      }

      // flagBitmap and iExt are always written; code is the only field skipped when null.
      _os.writeLong(this.flagBitmap, 2);
      _os.writeInt(this.iExt, 3);
      _os.endWrite();
   }
}
