/*
 * A JCE struct carrying one array of RecentDayThemeNode at tag 0. readFrom passes a static
 * one-element array to readArray as its template. writeTo writes the array only when it is
 * non-null.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetRecentDayThemeRsp extends JceStruct {
   /**
    * The single slot starts null and is filled in the static block, so it holds a node before any
    * instance can call readFrom.
    */
   static RecentDayThemeNode[] cache_vRecentDayTheme = new RecentDayThemeNode[1];
   public RecentDayThemeNode[] vRecentDayTheme = null;

   public GetRecentDayThemeRsp() {
   }

   public GetRecentDayThemeRsp(RecentDayThemeNode[] vRecentDayTheme) {
      this.vRecentDayTheme = vRecentDayTheme;
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream is) {
      is.beginRead();
      this.vRecentDayTheme = (RecentDayThemeNode[])is.readArray(cache_vRecentDayTheme, 0, false);
      this._jce_double_precision_ = is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream os) {
      os.setDoublePrecision(this._jce_double_precision_);
      // A null array writes nothing for tag 0, while an empty but non-null array is still written.
      if(null != this.vRecentDayTheme) {
         os.writeArray(this.vRecentDayTheme, 0);
      }

      os.endWrite();
   }

   static {
      cache_vRecentDayTheme[0] = new RecentDayThemeNode();
   }
}
