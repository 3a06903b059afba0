/*
 * Holds two ChapterData arrays at JCE tags 0 and 1 and converts them to and from the stream. Each
 * array has its own one-element cache that tells readArray which element type to build.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class FreeChapterAndLatestChapterData extends JceStruct {
  static ChapterData[] cacheFreeCourseList = new ChapterData[] { new ChapterData() };
  
  public ChapterData[] freeCourseList;
  
  /**
   * This field is declared without a value and filled in by the static block at the end of the
   * class. That block runs during class initialisation, before any readFrom call.
   */
  static ChapterData[] cacheLatestChapterList;
  
  public ChapterData[] latestChapterList;
  
  public FreeChapterAndLatestChapterData() {
    this.freeCourseList = null;
    this.latestChapterList = null;
  }
  
  public FreeChapterAndLatestChapterData(ChapterData[] freeCourseList, ChapterData[] latestChapterList) {
    this.freeCourseList = freeCourseList;
    this.latestChapterList = latestChapterList;
  }
  
  public void display(StringBuilder builder, int level) {}
  
  public void readFrom(JceInputStream input) {
    input.prepareRead();
    this.freeCourseList = (ChapterData[])input.readArray(cacheFreeCourseList, 0, false);
    this.latestChapterList = (ChapterData[])input.readArray(cacheLatestChapterList, 1, false);
    this._jce_double_precision_ = input.isDoublePrecision();
  }
  
  /**
   * Either list may be null, in which case writeTo omits its tag. Reading that output back gives
   * whatever readArray returns for an absent tag.
   */
  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(this._jce_double_precision_);
    if (this.freeCourseList != null)
      output.writeArray(this.freeCourseList, 0); 
    if (this.latestChapterList != null)
      output.writeArray(this.latestChapterList, 1); 
    output.endWrite();
  }
  
  static {
    cacheLatestChapterList = new ChapterData[] { new ChapterData() };
  }
}
