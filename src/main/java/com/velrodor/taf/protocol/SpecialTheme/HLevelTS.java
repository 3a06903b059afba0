/*
 * A JCE struct holding one HStock array at tag 0. readFrom passes a static one-element array,
 * filled in the static block, to readArray as its template. writeTo writes the array only when it
 * is non-null.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HLevelTS extends JceStruct {
   /**
    * The slot is filled with an HStock in the static block before any read can use it.
    */
   static HStock[] cache_vData = new HStock[1];
   public HStock[] vData = null;

   public HLevelTS() {
   }

   public HLevelTS(HStock[] vData) {
      this.vData = vData;
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream is) {
      is.beginRead();
      this.vData = (HStock[])is.readArray(cache_vData, 0, false);
      this._jce_double_precision_ = is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream os) {
      os.setDoublePrecision(this._jce_double_precision_);
      if(null != this.vData) {
         os.writeArray(this.vData, 0);
      }

      os.endWrite();
   }

   static {
      cache_vData[0] = new HStock();
   }
}
