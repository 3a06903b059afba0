/*
 * A detail record with a nested StageLiveBasicInfo at tag 0, six int counters at tags 1 to 6, a
 * nested TgDetail at tag 7, an int isRecommend at tag 8 and a recommendTime string at tag 9. The
 * fields are declared alphabetically, but readFrom, writeTo and the full constructor all follow
 * the tag order 0 to 9. The counters are always written, while null nested structs and a null
 * recommendTime are skipped.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StageLiveDetail
  extends JceStruct
{
  /**
   * Both prototypes are created once in the static block and passed to readStruct as type
   * templates for tags 0 and 7.
   */
  static StageLiveBasicInfo cache_stageLiveBasicInfo;
  static TgDetail cache_tgDetail;
  public int commentCount;
  public int contentCount;
  public int favoriteCount;
  /**
   * isRecommend is an int, not a boolean, and the code places no range on it.
   */
  public int isRecommend;
  public int participants;
  public String recommendTime;
  public int rewardCount;
  public int saleCount;
  public StageLiveBasicInfo stageLiveBasicInfo;
  public TgDetail tgDetail;
  
  public StageLiveDetail()
  {
    this.stageLiveBasicInfo = null;
    this.commentCount = 0;
    this.favoriteCount = 0;
    this.participants = 0;
    this.saleCount = 0;
    this.rewardCount = 0;
    this.contentCount = 0;
    this.tgDetail = null;
    this.isRecommend = 0;
    this.recommendTime = "";
  }
  
  public void display(StringBuilder sb, int level) {}
  
  public void readFrom(JceInputStream inputStream)
  {
    inputStream.beginRead();
    // The nested StageLiveBasicInfo carries its own required id at its inner tag 0, so this
    // optional outer tag still depends on that inner rule when present.
    this.stageLiveBasicInfo = ((StageLiveBasicInfo)inputStream.readStruct(cache_stageLiveBasicInfo, 0, false));
    this.commentCount = inputStream.readInt(this.commentCount, 1, false);
    this.favoriteCount = inputStream.readInt(this.favoriteCount, 2, false);
    this.participants = inputStream.readInt(this.participants, 3, false);
    this.saleCount = inputStream.readInt(this.saleCount, 4, false);
    this.rewardCount = inputStream.readInt(this.rewardCount, 5, false);
    this.contentCount = inputStream.readInt(this.contentCount, 6, false);
    // TgDetail is itself a struct with a nested TgInfo and a UserTag array, so this one tag can
    // expand into several levels of the stream.
    this.tgDetail = ((TgDetail)inputStream.readStruct(cache_tgDetail, 7, false));
    this.isRecommend = inputStream.readInt(this.isRecommend, 8, false);
    this.recommendTime = inputStream.readString(9, false);
    this._jce_double_precision_ = inputStream.getDoublePrecision();
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    outputStream.setDoublePrecision(this._jce_double_precision_);
    if (this.stageLiveBasicInfo != null) {
      outputStream.writeStruct(this.stageLiveBasicInfo, 0);
    }
    outputStream.writeInt(this.commentCount, 1);
    outputStream.writeInt(this.favoriteCount, 2);
    outputStream.writeInt(this.participants, 3);
    outputStream.writeInt(this.saleCount, 4);
    outputStream.writeInt(this.rewardCount, 5);
    outputStream.writeInt(this.contentCount, 6);
    if (this.tgDetail != null) {
      outputStream.writeStruct(this.tgDetail, 7);
    }
    // isRecommend is written even when 0, so a reader always finds tag 8.
    outputStream.writeInt(this.isRecommend, 8);
    if (this.recommendTime != null) {
      outputStream.writeString(this.recommendTime, 9);
    }
    outputStream.endWrite();
  }
  
  static {
    StageLiveDetail.cache_stageLiveBasicInfo = new StageLiveBasicInfo();
    StageLiveDetail.cache_tgDetail = new TgDetail();
  }
  
  /**
   * Parameters follow the tag order, not the alphabetical field order, so callers must match
   * arguments to tags 0 to 9.
   */
  public StageLiveDetail(final StageLiveBasicInfo stageLiveBasicInfo, final int commentCount, final int favoriteCount, final int participants, final int saleCount, final int rewardCount, final int contentCount, final TgDetail tgDetail, final int isRecommend, final String recommendTime) {
    this.stageLiveBasicInfo = stageLiveBasicInfo;
    this.commentCount = commentCount;
    this.favoriteCount = favoriteCount;
    this.participants = participants;
    this.saleCount = saleCount;
    this.rewardCount = rewardCount;
    this.contentCount = contentCount;
    this.tgDetail = tgDetail;
    this.isRecommend = isRecommend;
    this.recommendTime = recommendTime;
  }
}
