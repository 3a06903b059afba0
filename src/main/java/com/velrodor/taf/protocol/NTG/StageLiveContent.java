/*
 * Pairs an int total at tag 0 with an array of LiveContent at tag 1, and reads and writes both
 * through the JCE stream.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StageLiveContent
  extends JceStruct
{
  /**
   * One-element array filled in the static block with an empty LiveContent, which gives readArray
   * the element type to decode for tag 1.
   */
  static LiveContent[] cache_liveContents;
  public LiveContent[] liveContents;
  /**
   * total is kept apart from liveContents, and nothing here makes it equal to the array length.
   */
  public int total;
  
  public StageLiveContent()
  {
    this.total = 0;
    this.liveContents = null;
  }
  
  public void display(StringBuilder sb, int level) {}
  
  public void readFrom(JceInputStream inputStream)
  {
    inputStream.beginRead();
    this.total = inputStream.readInt(this.total, 0, false);
    this.liveContents = ((LiveContent[])inputStream.readArray(cache_liveContents, 1, false));
    this._jce_double_precision_ = inputStream.getDoublePrecision();
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    outputStream.setDoublePrecision(this._jce_double_precision_);
    outputStream.writeInt(this.total, 0);
    // Only a null array is skipped; an empty array is non-null and is still written at tag 1.
    if (this.liveContents != null) {
      outputStream.writeArray(this.liveContents, 1);
    }
    outputStream.endWrite();
  }
  
  static {
    (StageLiveContent.cache_liveContents = new LiveContent[1])[0] = new LiveContent();
  }
  
  public StageLiveContent(final int total, final LiveContent[] liveContents) {
    this.total = total;
    this.liveContents = liveContents;
  }
}
