/*
 * Four strings at tags 0 to 3 followed by an int at tag 4, read and written in that order. Each
 * string is written only when non-null, so any of tags 0 to 3 may be absent. The int is always
 * written. There are no nested types, so no static templates or static block.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HitFactorInfo extends JceStruct {
   public String sFactorName = "";
   public String sUrl = "";
   public String sFactorType = "";
   public String sText = "";
   public int iFactorId = 0;

   public HitFactorInfo() {
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.sFactorName = _is.readString(0, false);
      this.sUrl = _is.readString(1, false);
      this.sFactorType = _is.readString(2, false);
      this.sText = _is.readString(3, false);
      // The int read falls back to the current value; for a fresh object a missing tag 4 leaves
      // iFactorId at 0.
      this.iFactorId = _is.readInt(this.iFactorId, 4, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      // Each of the four string tags is tested separately, so a null in one does not drop the
      // others.
      if (null != this.sFactorName) {
         _os.writeString(this.sFactorName, 0);
      }

      if (null != this.sUrl) {
         _os.writeString(this.sUrl, 1);
      }

      if (null != this.sFactorType) {
         _os.writeString(this.sFactorType, 2);
      }

      if (null != this.sText) {
         _os.writeString(this.sText, 3);
      }

      // Always written last, so tag 4 is present even when every string is null.
      _os.writeInt(this.iFactorId, 4);
      _os.endWrite();
   }

   /**
    * Stores the five values as given. Null strings passed here become absent tags on write.
    */
   public HitFactorInfo(String sFactorName, String sUrl, String sFactorType, String sText, int iFactorId) {
      this.sFactorName = sFactorName;
      this.sUrl = sUrl;
      this.sFactorType = sFactorType;
      this.sText = sText;
      this.iFactorId = iFactorId;
   }
}
