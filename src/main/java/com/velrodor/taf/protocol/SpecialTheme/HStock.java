/*
 * A JCE struct with an int market at tag 0 and two strings at tags 1 and 2. It is the element type
 * of the array read and written by HLevelTS. The int is always written, and each string only when
 * it is non-null.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HStock extends JceStruct {
   /**
    * -1 is both the default of a new instance and the value handed to readInt as its first
    * argument.
    */
   public int market = -1;
   public String sCode = "";
   public String sName = "";

   public HStock() {
   }

   public HStock(int market, String sCode, String sName) {
      this.market = market;
      this.sCode = sCode;
      this.sName = sName;
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream is) {
      is.beginRead();
      this.market = is.readInt(this.market, 0, false);
      this.sCode = is.readString(1, false);
      this.sName = is.readString(2, false);
      this._jce_double_precision_ = is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream os) {
      os.setDoublePrecision(this._jce_double_precision_);
      // market goes out at tag 0 even when it is -1, unlike the strings, which are skipped when
      // null.
      os.writeInt(this.market, 0);
      if(null != this.sCode) {
         os.writeString(this.sCode, 1);
      }

      if(null != this.sName) {
         os.writeString(this.sName, 2);
      }

      os.endWrite();
   }
}
