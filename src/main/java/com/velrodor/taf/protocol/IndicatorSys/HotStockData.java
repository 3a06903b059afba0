/*
 * Describes one stock entry: a short at tag 0, three strings, a String-to-Double map and a double.
 * The tags used are 0, 1, 2, 4, 5 and 6; tag 3 is neither read nor written, and the tag number,
 * not field order, pairs reader and writer. The static map template gets one sample entry so tag 5
 * decodes as String to Double. The short and the double are always written; the strings and the
 * map only when non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HotStockData extends JceStruct {
   /**
    * Template for readMap at tag 5, shared by all instances and filled by the static block.
    */
   static Map<String, Double> cache_mFiled = new HashMap();
   public short shtMarket = 0;
   public String sCode = "";
   public String sName = "";
   public String sReason = "";
   public Map<String, Double> mFiled = null;
   public double dZdf = 0.0D;

   public HotStockData() {
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.shtMarket = _is.readShort(this.shtMarket, 0, false);
      this.sCode = _is.readString(1, false);
      this.sName = _is.readString(2, false);
      // Reads tag 4 directly after tag 2. Adding a field at tag 3 would place it between these two
      // reads.
      this.sReason = _is.readString(4, false);
      // The decoded map replaces mFiled. The template is only a type sample and its sample entry
      // is not the field's contents.
      this.mFiled = (Map)_is.readMap(cache_mFiled, 5, false);
      this.dZdf = _is.readDouble(this.dZdf, 6, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeShort(this.shtMarket, 0);
      if (null != this.sCode) {
         _os.writeString(this.sCode, 1);
      }

      if (null != this.sName) {
         _os.writeString(this.sName, 2);
      }

      if (null != this.sReason) {
         _os.writeString(this.sReason, 4);
      }

      if (null != this.mFiled) {
         _os.writeMap(this.mFiled, 5);
      }

      // Written without a null test, so every encoded object carries tag 6, as 0.0 when unset.
      _os.writeDouble(this.dZdf, 6);
      _os.endWrite();
   }

   public HotStockData(short shtMarket, String sCode, String sName, String sReason, Map<String, Double> mFiled, double dZdf) {
      this.shtMarket = shtMarket;
      this.sCode = sCode;
      this.sName = sName;
      this.sReason = sReason;
      this.mFiled = mFiled;
      this.dZdf = dZdf;
   }

   static {
      // Gives the map template a String key and a Double value so readMap can decode tag 5's
      // element types.
      cache_mFiled.put("", 0.0D);
   }
}
