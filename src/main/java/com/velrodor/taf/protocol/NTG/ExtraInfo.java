/*
 * Packs nine integer counters and status values into JCE tags 0 to 8 and back. All fields are
 * primitives, so no cache templates are needed, and every field is written on each encode.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class ExtraInfo extends JceStruct {
  public int readCount;
  
  public int favCount;
  
  public int rewardCount;
  
  public int shareCount;
  
  public int commentCount;
  
  public int buyCount;
  
  public int favStatus;
  
  public int collectCount;
  
  public int collectStatus;
  
  /**
   * All nine fields start at 0, so a freshly built instance encodes nine zero-valued ints.
   */
  public ExtraInfo() {
    this.readCount = 0;
    this.favCount = 0;
    this.rewardCount = 0;
    this.shareCount = 0;
    this.commentCount = 0;
    this.buyCount = 0;
    this.favStatus = 0;
    this.collectCount = 0;
    this.collectStatus = 0;
  }
  
  public ExtraInfo(int readCount, int favCount, int rewardCount, int shareCount, int commentCount, int buyCount, int favStatus, int collectCount, int collectStatus) {
    this.readCount = readCount;
    this.favCount = favCount;
    this.rewardCount = rewardCount;
    this.shareCount = shareCount;
    this.commentCount = commentCount;
    this.buyCount = buyCount;
    this.favStatus = favStatus;
    this.collectCount = collectCount;
    this.collectStatus = collectStatus;
  }
  
  public void display(StringBuilder builder, int level) {}
  
  /**
   * Each read passes the field's current value as the fallback, so tags absent from the stream
   * leave those fields unchanged. Reading into a reused instance can therefore keep counts from an
   * earlier decode.
   */
  public void readFrom(JceInputStream input) {
    input.prepareRead();
    this.readCount = input.readInt(this.readCount, 0, false);
    this.favCount = input.readInt(this.favCount, 1, false);
    this.rewardCount = input.readInt(this.rewardCount, 2, false);
    this.shareCount = input.readInt(this.shareCount, 3, false);
    this.commentCount = input.readInt(this.commentCount, 4, false);
    this.buyCount = input.readInt(this.buyCount, 5, false);
    this.favStatus = input.readInt(this.favStatus, 6, false);
    this.collectCount = input.readInt(this.collectCount, 7, false);
    this.collectStatus = input.readInt(this.collectStatus, 8, false);
    this._jce_double_precision_ = input.isDoublePrecision();
  }
  
  /**
   * Each tag here must match the one readFrom uses. For example, if shareCount were written at tag
   * 4, readFrom would load that value into commentCount.
   */
  public void writeTo(JceOutputStream output) {
    output.setDoublePrecision(this._jce_double_precision_);
    output.writeInt(this.readCount, 0);
    output.writeInt(this.favCount, 1);
    output.writeInt(this.rewardCount, 2);
    output.writeInt(this.shareCount, 3);
    output.writeInt(this.commentCount, 4);
    output.writeInt(this.buyCount, 5);
    output.writeInt(this.favStatus, 6);
    output.writeInt(this.collectCount, 7);
    output.writeInt(this.collectStatus, 8);
    output.endWrite();
  }
}
