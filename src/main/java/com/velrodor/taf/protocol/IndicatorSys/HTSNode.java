/*
 * Five-field struct at tags 0 to 4: two ints, two strings and a boolean. It has no nested types
 * and no static templates. market starts at -1 as in HRelateTCData, but level starts at 0 here,
 * not 1. writeTo always writes the ints and the boolean and writes each string only when non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HTSNode extends JceStruct {
   public int level = 0;
   public int market = -1;
   public String code = "";
   public String name = "";
   public boolean bNew = false;

   public HTSNode() {
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      // Passes the current value as fallback, so a fresh object decoded without tag 0 keeps level
      // at 0 and without tag 1 keeps market at -1.
      this.level = _is.readInt(this.level, 0, false);
      this.market = _is.readInt(this.market, 1, false);
      this.code = _is.readString(2, false);
      this.name = _is.readString(3, false);
      this.bNew = _is.readBoolean(this.bNew, 4, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.level, 0);
      _os.writeInt(this.market, 1);
      // A null code leaves tag 2 out of the stream.
      if (null != this.code) {
         _os.writeString(this.code, 2);
      }

      if (null != this.name) {
         _os.writeString(this.name, 3);
      }

      _os.writeBoolean(this.bNew, 4);
      _os.endWrite();
   }

   /**
    * Assigns each argument directly, with no validation of the level or market values.
    */
   public HTSNode(int level, int market, String code, String name, boolean bNew) {
      this.level = level;
      this.market = market;
      this.code = code;
      this.name = name;
      this.bNew = bNew;
   }
}
