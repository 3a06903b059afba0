/*
 * A notice record made of an int total at tag 0, a LiveContent at tag 1 and a StageLiveBasicInfo
 * at tag 2. Both nested structs are optional on read and are left out on write when null, while
 * total is always written.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StageLiveNotice
  extends JceStruct
{
  /**
   * Prototypes created in the static block, used only as readStruct templates for tags 1 and 2.
   */
  static LiveContent cache_latestContent;
  static StageLiveBasicInfo cache_stageLiveInfo;
  public LiveContent latestContent;
  public StageLiveBasicInfo stageLiveInfo;
  public int total;
  
  public StageLiveNotice()
  {
    this.total = 0;
    this.latestContent = null;
    this.stageLiveInfo = null;
  }
  
  public void display(StringBuilder sb, int level) {}
  
  public void readFrom(JceInputStream inputStream)
  {
    inputStream.beginRead();
    this.total = inputStream.readInt(this.total, 0, false);
    this.latestContent = ((LiveContent)inputStream.readStruct(cache_latestContent, 1, false));
    // Reuses the StageLiveBasicInfo layout, so a present tag 2 must hold that struct's required
    // inner id.
    this.stageLiveInfo = ((StageLiveBasicInfo)inputStream.readStruct(cache_stageLiveInfo, 2, false));
    this._jce_double_precision_ = inputStream.getDoublePrecision();
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    outputStream.setDoublePrecision(this._jce_double_precision_);
    outputStream.writeInt(this.total, 0);
    if (this.latestContent != null) {
      outputStream.writeStruct(this.latestContent, 1);
    }
    if (this.stageLiveInfo != null) {
      outputStream.writeStruct(this.stageLiveInfo, 2);
    }
    outputStream.endWrite();
  }
  
  static {
    StageLiveNotice.cache_latestContent = new LiveContent();
    StageLiveNotice.cache_stageLiveInfo = new StageLiveBasicInfo();
  }
  
  /**
   * Stores the arguments as given; a null nested struct simply drops its tag from the output.
   */
  public StageLiveNotice(final int total, final LiveContent latestContent, final StageLiveBasicInfo stageLiveInfo) {
    this.total = total;
    this.latestContent = latestContent;
    this.stageLiveInfo = stageLiveInfo;
  }
}
