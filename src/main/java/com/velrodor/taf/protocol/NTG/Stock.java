/*
 * A three-field record: an int shtMarket at tag 0, then sCode and sName strings at tags 1 and 2,
 * read and written in that tag order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class Stock
  extends JceStruct
{
  public String sCode;
  public String sName;
  /**
   * No static prototypes are needed, because every field is a primitive or a string that the
   * stream reads directly.
   */
  public int shtMarket;
  
  public Stock()
  {
    this.shtMarket = 0;
    this.sCode = "";
    this.sName = "";
  }
  
  public void display(StringBuilder sb, int level) {}
  
  public void readFrom(JceInputStream inputStream)
  {
    inputStream.beginRead();
    // The current shtMarket is the fallback, so an absent tag 0 leaves 0.
    this.shtMarket = inputStream.readInt(this.shtMarket, 0, false);
    this.sCode = inputStream.readString(1, false);
    this.sName = inputStream.readString(2, false);
    this._jce_double_precision_ = inputStream.getDoublePrecision();
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    outputStream.setDoublePrecision(this._jce_double_precision_);
    outputStream.writeInt(this.shtMarket, 0);
    // Null strings are omitted, while shtMarket at tag 0 is written on every call.
    if (this.sCode != null) {
      outputStream.writeString(this.sCode, 1);
    }
    if (this.sName != null) {
      outputStream.writeString(this.sName, 2);
    }
    outputStream.endWrite();
  }
  
  /**
   * The parameter order matches tags 0, 1 and 2.
   */
  public Stock(final int shtMarket, final String sCode, final String sName) {
    this.shtMarket = shtMarket;
    this.sCode = sCode;
    this.sName = sName;
  }
}
