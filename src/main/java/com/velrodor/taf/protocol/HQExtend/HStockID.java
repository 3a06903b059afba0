/*
 * Identifies a stock by market number, code and name, encoded under JCE tags 0, 1 and 2, with code
 * and name skipped when null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStockID extends JceStruct {
   /**
    * Starts at -1, so on a fresh instance readFrom keeps -1 when tag 0 is absent.
    */
   public int market = -1;
   public String code = "";
   public String name = "";

   public HStockID() {
   }

   /**
    * Leaves name at its empty-string default, which is still written under tag 2.
    */
   public HStockID(int market, String code) {
      this.market = market;
      this.code = code;
   }

   public HStockID(int market, String code, String name) {
      this.market = market;
      this.code = code;
      this.name = name;
   }

   public void display(StringBuilder _os, int _level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.market = _is.readInt(this.market, 0, false);
      this.code = _is.readString(1, false);
      this.name = _is.readString(2, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.market, 0);
      if (this.code != null) {
         _os.writeString(this.code, 1);
      }

      if (this.name != null) {
         _os.writeString(this.name, 2);
      }

      _os.endWrite();
   }
}
