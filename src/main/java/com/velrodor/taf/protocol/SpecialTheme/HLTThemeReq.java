/*
 * A JCE request struct with an int at tag 0, a string at tag 1 and a nested HHeaderInfo at tag 2.
 * The static HHeaderInfo built in the static block is the template readFrom passes for tag 2.
 * writeTo always writes the int but skips the string and header when they are null.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HLTThemeReq extends JceStruct {
   static HHeaderInfo cache_headerInfo;
   /**
    * Defaults to 1 here, while the stock structs in this package default market to -1; as a
    * primitive it is always written at tag 0.
    */
   public int market = 1;
   public String sCode = "";
   public HHeaderInfo headerInfo = null;

   public HLTThemeReq() {
   }

   public HLTThemeReq(int market, String sCode, HHeaderInfo headerInfo) {
      this.market = market;
      this.sCode = sCode;
      this.headerInfo = headerInfo;
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream is) {
      is.beginRead();
      // The current field value is passed as readInt's first argument, so a fresh instance
      // supplies 1 there.
      this.market = is.readInt(this.market, 0, false);
      this.sCode = is.readString(1, false);
      this.headerInfo = (HHeaderInfo)is.readStruct(cache_headerInfo, 2, false);
      this._jce_double_precision_ = is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream os) {
      os.setDoublePrecision(this._jce_double_precision_);
      os.writeInt(this.market, 0);
      if(null != this.sCode) {
         os.writeString(this.sCode, 1);
      }

      if(null != this.headerInfo) {
         os.writeStruct(this.headerInfo, 2);
      }

      os.endWrite();
   }

   static {
      cache_headerInfo = new HHeaderInfo();
   }
}
