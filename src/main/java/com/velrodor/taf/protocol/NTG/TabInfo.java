/*
 * A nine-field record with int type, subType, productId, priId, status and tabFlag, plus name,
 * icon and url strings. readFrom and writeTo both use tags 0 to 8 in one fixed sequence that
 * differs from the alphabetical field declarations. The six ints are always written, and the three
 * strings are left out when null.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class TabInfo
  extends JceStruct
{
  /**
   * icon and url are stored as plain strings, with no check on their content.
   */
  public String icon;
  public String name;
  public int priId;
  public int productId;
  public int status;
  public int subType;
  public int tabFlag;
  public int type;
  public String url;
  
  public TabInfo()
  {
    this.type = 0;
    this.subType = 0;
    this.name = "";
    this.productId = 0;
    this.icon = "";
    this.url = "";
    this.priId = 0;
    this.status = 0;
    this.tabFlag = 0;
  }
  
  public void display(StringBuilder sb, int level) {}
  
  public void readFrom(JceInputStream inputStream)
  {
    inputStream.beginRead();
    // Each optional int passes its current value as the fallback, so an absent tag keeps the
    // constructor's 0.
    this.type = inputStream.readInt(this.type, 0, false);
    this.subType = inputStream.readInt(this.subType, 1, false);
    this.name = inputStream.readString(2, false);
    this.productId = inputStream.readInt(this.productId, 3, false);
    this.icon = inputStream.readString(4, false);
    this.url = inputStream.readString(5, false);
    this.priId = inputStream.readInt(this.priId, 6, false);
    this.status = inputStream.readInt(this.status, 7, false);
    this.tabFlag = inputStream.readInt(this.tabFlag, 8, false);
    this._jce_double_precision_ = inputStream.getDoublePrecision();
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    outputStream.setDoublePrecision(this._jce_double_precision_);
    outputStream.writeInt(this.type, 0);
    outputStream.writeInt(this.subType, 1);
    if (this.name != null) {
      outputStream.writeString(this.name, 2);
    }
    // productId at tag 3 sits between the name and icon strings, so the tag order interleaves ints
    // and strings.
    outputStream.writeInt(this.productId, 3);
    if (this.icon != null) {
      outputStream.writeString(this.icon, 4);
    }
    if (this.url != null) {
      outputStream.writeString(this.url, 5);
    }
    outputStream.writeInt(this.priId, 6);
    outputStream.writeInt(this.status, 7);
    outputStream.writeInt(this.tabFlag, 8);
    outputStream.endWrite();
  }
  
  /**
   * The parameters follow the tag order 0 to 8, not the field declaration order.
   */
  public TabInfo(final int type, final int subType, final String name, final int productId, final String icon, final String url, final int priId, final int status, final int tabFlag) {
    this.type = type;
    this.subType = subType;
    this.name = name;
    this.productId = productId;
    this.icon = icon;
    this.url = url;
    this.priId = priId;
    this.status = status;
    this.tabFlag = tabFlag;
  }
}
