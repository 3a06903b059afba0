/*
 * Flat struct of eight fields at tags 0 to 7, with no nested types and therefore no static
 * templates. market starts at -1 and level at 1. Because primitive reads fall back to the current
 * value, a decoded fresh object keeps those starting values for any tag the stream lacks. writeTo
 * emits every primitive unconditionally and the two strings only when non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HRelateTCData extends JceStruct {
   /**
    * Starts at -1, not 0. A stream without tag 0 leaves a fresh object at -1.
    */
   public int market = -1;
   public String code = "";
   public String name = "";
   public int iIPODate = 0;
   public boolean bMainTC = false;
   public boolean bNew = false;
   /**
    * Starts at 1. The display method's parameter of the same name hides this field inside that
    * method.
    */
   public int level = 1;
   public boolean bStrong = false;

   public HRelateTCData() {
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      // Each primitive read uses the field's current value as the default, so a missing tag keeps
      // it.
      this.market = _is.readInt(this.market, 0, false);
      this.code = _is.readString(1, false);
      this.name = _is.readString(2, false);
      this.iIPODate = _is.readInt(this.iIPODate, 3, false);
      this.bMainTC = _is.readBoolean(this.bMainTC, 4, false);
      this.bNew = _is.readBoolean(this.bNew, 5, false);
      this.level = _is.readInt(this.level, 6, false);
      this.bStrong = _is.readBoolean(this.bStrong, 7, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      // Tags are written in the same ascending order they are read, 0 through 7. A new field would
      // need the same tag on both sides.
      _os.writeInt(this.market, 0);
      if (null != this.code) {
         _os.writeString(this.code, 1);
      }

      if (null != this.name) {
         _os.writeString(this.name, 2);
      }

      _os.writeInt(this.iIPODate, 3);
      _os.writeBoolean(this.bMainTC, 4);
      _os.writeBoolean(this.bNew, 5);
      _os.writeInt(this.level, 6);
      _os.writeBoolean(this.bStrong, 7);
      _os.endWrite();
   }

   /**
    * Copies all eight values directly. Null strings here make tags 1 or 2 absent on write.
    */
   public HRelateTCData(int market, String code, String name, int iIPODate, boolean bMainTC, boolean bNew, int level, boolean bStrong) {
      this.market = market;
      this.code = code;
      this.name = name;
      this.iIPODate = iIPODate;
      this.bMainTC = bMainTC;
      this.bNew = bNew;
      this.level = level;
      this.bStrong = bStrong;
   }
}
