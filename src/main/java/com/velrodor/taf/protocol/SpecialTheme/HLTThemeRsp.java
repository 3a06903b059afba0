/*
 * A JCE response struct pairing an int return code at tag 0 with two HLThemeStock structs at tags
 * 1 and 2. readFrom reads both structs with their own static templates. writeTo skips either one
 * when it is null.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HLTThemeRsp extends JceStruct {
   /**
    * These templates are built in field initialisers rather than a static block, one per tag,
    * though both are the same type.
    */
   static HLThemeStock cache_rqlt = new HLThemeStock();
   static HLThemeStock cache_hylt = new HLThemeStock();
   /**
    * As a primitive, iRet is written at tag 0 every time, even when it is 0.
    */
   public int iRet = 0;
   public HLThemeStock rqlt = null;
   public HLThemeStock hylt = null;

   public HLTThemeRsp() {
   }

   public HLTThemeRsp(int iRet, HLThemeStock rqlt, HLThemeStock hylt) {
      this.iRet = iRet;
      this.rqlt = rqlt;
      this.hylt = hylt;
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream is) {
      is.beginRead();
      this.iRet = is.readInt(this.iRet, 0, false);
      this.rqlt = (HLThemeStock)is.readStruct(cache_rqlt, 1, false);
      this.hylt = (HLThemeStock)is.readStruct(cache_hylt, 2, false);
      this._jce_double_precision_ = is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream os) {
      os.setDoublePrecision(this._jce_double_precision_);
      os.writeInt(this.iRet, 0);
      if(null != this.rqlt) {
         os.writeStruct(this.rqlt, 1);
      }

      if(null != this.hylt) {
         os.writeStruct(this.hylt, 2);
      }

      os.endWrite();
   }
}
