/*
 * Carries a wide per-item record of 52 fields on tags 0 to 51 in unbroken ascending order: an
 * array of HRelateTCData at tag 0, then ints, longs, booleans, floats, doubles and strings.
 * readFrom decodes them tag by tag and writeTo writes the same tags in the same order with
 * matching types, so adding a field means picking the next free tag and changing the field,
 * readFrom, writeTo and the full constructor together. Only the array and the four String fields
 * can be skipped on write; every primitive field is always sent.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HQtExtend2 extends JceStruct {
  /**
   * Static prototype handed to readArray; its single element lets the stream build HRelateTCData
   * entries for tag 0.
   */
  static HRelateTCData[] cache_vRelateTC;

  /**
   * Null by default, so a freshly built object that is written out sends no tag 0 at all.
   */
  public HRelateTCData[] vRelateTC = null;

  public int aucZtCount = 0;

  public int aucLybBsRank = 0;

  public int aucLybCurRank = 0;

  public int aucLybNextRank = 0;

  public int ztCountExcluST = 0;

  public double riseRatioExcluST = 0.0D;

  public int aucZtCountExcluST = 0;

  public int lybPreBsRank = 0;

  public int lybPreRank = 0;

  public int aucLybPreBsRank = 0;

  public int aucLybPreRank = 0;

  /**
   * A long at tag 12, stored apart from vRelateTC at tag 0; nothing in this class computes it or
   * checks it against the array, it is carried as given.
   */
  public long relateTCMd5 = 0L;

  public int szzlDays = 0;

  public int nextZTType = 0;

  public int rtminFlag = 0;

  /**
   * The three booleans at tags 16 to 18 go through readBoolean and writeBoolean, so turning them
   * into int flags changes the wire format on both sides.
   */
  public boolean bCross250MA = false;

  public boolean bWillFirstZT = false;

  public boolean bFirstZT = false;

  public double hisAucChg = 0.0D;

  public double hisAucLast = 0.0D;

  public int hisAucVol = 0;

  public double hisAucTurn = 0.0D;

  public double hisAucAmt = 0.0D;

  /**
   * String fields start empty rather than null, so a default object still writes tags 24, 34, 36
   * and 50; only an explicit null leaves them out.
   */
  public String niusan = "";

  public int etfChoose = 0;

  public double buyPrice = 0.0D;

  public float holdChg = 0.0F;

  public float fcb = 0.0F;

  public long realtimeFdl = 0L;

  public double realtimeFde = 0.0D;

  public float realtimeFcb = 0.0F;

  public float nextDNFBL = 0.0F;

  public float ETFTCRatio = 0.0F;

  public String relateId = "";

  public double d60DayChg = 0.0D;

  public String sAIFactor = "";

  public int ztCnt5Days = 0;

  public int ztCnt10Days = 0;

  public double zljm1Day = 0.0D;

  public double zljm3Day = 0.0D;

  public double zljm5Day = 0.0D;

  public double zljm10Day = 0.0D;

  public double zljm20Day = 0.0D;

  public int c20xg3Days = 0;

  public int c120xg3Days = 0;

  public int c250xg3Days = 0;

  public int FSBD = 0;

  public int ZSCXJX = 0;

  public int FSVS = 0;

  public String viewpoint = "";

  /**
   * Holds tag 51, the highest in use, so a field added after it would take tag 52 and go last in
   * readFrom and writeTo to keep the tags ascending.
   */
  public long viewpointMd5 = 0L;

  public void display(StringBuilder builder, int level) {}

  public void readFrom(JceInputStream input) {
    input.beginRead();
    // The cached one-element array only serves readArray as a type model; the decoded array is
    // what gets assigned to vRelateTC.
    this.vRelateTC = (HRelateTCData[])input.readArray(cache_vRelateTC, 0, false);
    // Each numeric and boolean read passes the field's current value as the result for an absent
    // optional tag, so a sender that stops before some tag leaves the later fields at their
    // defaults.
    this.aucZtCount = input.readInt(this.aucZtCount, 1, false);
    this.aucLybBsRank = input.readInt(this.aucLybBsRank, 2, false);
    this.aucLybCurRank = input.readInt(this.aucLybCurRank, 3, false);
    this.aucLybNextRank = input.readInt(this.aucLybNextRank, 4, false);
    this.ztCountExcluST = input.readInt(this.ztCountExcluST, 5, false);
    // Read calls follow field type (readInt, readLong, readFloat, readDouble, readBoolean,
    // readString, readArray), and writeTo uses the matching write calls, so a type change must
    // update both calls.
    this.riseRatioExcluST = input.readDouble(this.riseRatioExcluST, 6, false);
    this.aucZtCountExcluST = input.readInt(this.aucZtCountExcluST, 7, false);
    this.lybPreBsRank = input.readInt(this.lybPreBsRank, 8, false);
    this.lybPreRank = input.readInt(this.lybPreRank, 9, false);
    this.aucLybPreBsRank = input.readInt(this.aucLybPreBsRank, 10, false);
    this.aucLybPreRank = input.readInt(this.aucLybPreRank, 11, false);
    this.relateTCMd5 = input.readLong(this.relateTCMd5, 12, false);
    this.szzlDays = input.readInt(this.szzlDays, 13, false);
    this.nextZTType = input.readInt(this.nextZTType, 14, false);
    this.rtminFlag = input.readInt(this.rtminFlag, 15, false);
    this.bCross250MA = input.readBoolean(this.bCross250MA, 16, false);
    this.bWillFirstZT = input.readBoolean(this.bWillFirstZT, 17, false);
    this.bFirstZT = input.readBoolean(this.bFirstZT, 18, false);
    this.hisAucChg = input.readDouble(this.hisAucChg, 19, false);
    this.hisAucLast = input.readDouble(this.hisAucLast, 20, false);
    this.hisAucVol = input.readInt(this.hisAucVol, 21, false);
    this.hisAucTurn = input.readDouble(this.hisAucTurn, 22, false);
    this.hisAucAmt = input.readDouble(this.hisAucAmt, 23, false);
    // readString takes no fallback value, so niusan holds whatever the stream returns for tag 24
    // rather than keeping its empty default.
    this.niusan = input.readString(24, false);
    this.etfChoose = input.readInt(this.etfChoose, 25, false);
    this.buyPrice = input.readDouble(this.buyPrice, 26, false);
    this.holdChg = input.readFloat(this.holdChg, 27, false);
    this.fcb = input.readFloat(this.fcb, 28, false);
    this.realtimeFdl = input.readLong(this.realtimeFdl, 29, false);
    this.realtimeFde = input.readDouble(this.realtimeFde, 30, false);
    this.realtimeFcb = input.readFloat(this.realtimeFcb, 31, false);
    this.nextDNFBL = input.readFloat(this.nextDNFBL, 32, false);
    this.ETFTCRatio = input.readFloat(this.ETFTCRatio, 33, false);
    // As with niusan, the stream's result replaces the empty default here, and sAIFactor and
    // viewpoint follow the same rule.
    this.relateId = input.readString(34, false);
    this.d60DayChg = input.readDouble(this.d60DayChg, 35, false);
    this.sAIFactor = input.readString(36, false);
    this.ztCnt5Days = input.readInt(this.ztCnt5Days, 37, false);
    this.ztCnt10Days = input.readInt(this.ztCnt10Days, 38, false);
    this.zljm1Day = input.readDouble(this.zljm1Day, 39, false);
    this.zljm3Day = input.readDouble(this.zljm3Day, 40, false);
    this.zljm5Day = input.readDouble(this.zljm5Day, 41, false);
    this.zljm10Day = input.readDouble(this.zljm10Day, 42, false);
    this.zljm20Day = input.readDouble(this.zljm20Day, 43, false);
    this.c20xg3Days = input.readInt(this.c20xg3Days, 44, false);
    this.c120xg3Days = input.readInt(this.c120xg3Days, 45, false);
    this.c250xg3Days = input.readInt(this.c250xg3Days, 46, false);
    this.FSBD = input.readInt(this.FSBD, 47, false);
    this.ZSCXJX = input.readInt(this.ZSCXJX, 48, false);
    this.FSVS = input.readInt(this.FSVS, 49, false);
    this.viewpoint = input.readString(50, false);
    this.viewpointMd5 = input.readLong(this.viewpointMd5, 51, false);
    // Recording the stream's precision lets a decoded object be written back out under the same
    // setting.
    this._jce_double_precision_ = input.getDoublePrecision();
  }

  public void writeTo(JceOutputStream output) {
    // Set first so the stream holds this object's precision for all of the writes that follow.
    output.setDoublePrecision(this._jce_double_precision_);
    // A null vRelateTC omits tag 0 entirely, so the reader then finds tag 0 absent rather than
    // seeing an empty array.
    if (this.vRelateTC != null)
      output.writeArray(this.vRelateTC, 0);
    // Primitive fields from here on are written unconditionally, so zero and false values still
    // occupy their tags.
    output.writeInt(this.aucZtCount, 1);
    output.writeInt(this.aucLybBsRank, 2);
    output.writeInt(this.aucLybCurRank, 3);
    output.writeInt(this.aucLybNextRank, 4);
    output.writeInt(this.ztCountExcluST, 5);
    output.writeDouble(this.riseRatioExcluST, 6);
    output.writeInt(this.aucZtCountExcluST, 7);
    output.writeInt(this.lybPreBsRank, 8);
    output.writeInt(this.lybPreRank, 9);
    output.writeInt(this.aucLybPreBsRank, 10);
    output.writeInt(this.aucLybPreRank, 11);
    output.writeLong(this.relateTCMd5, 12);
    output.writeInt(this.szzlDays, 13);
    output.writeInt(this.nextZTType, 14);
    output.writeInt(this.rtminFlag, 15);
    output.writeBoolean(this.bCross250MA, 16);
    output.writeBoolean(this.bWillFirstZT, 17);
    output.writeBoolean(this.bFirstZT, 18);
    output.writeDouble(this.hisAucChg, 19);
    output.writeDouble(this.hisAucLast, 20);
    output.writeInt(this.hisAucVol, 21);
    output.writeDouble(this.hisAucTurn, 22);
    output.writeDouble(this.hisAucAmt, 23);
    // A null niusan leaves tag 24 out, while an empty string is still written.
    if (this.niusan != null)
      output.writeString(this.niusan, 24);
    output.writeInt(this.etfChoose, 25);
    output.writeDouble(this.buyPrice, 26);
    output.writeFloat(this.holdChg, 27);
    output.writeFloat(this.fcb, 28);
    output.writeLong(this.realtimeFdl, 29);
    output.writeDouble(this.realtimeFde, 30);
    output.writeFloat(this.realtimeFcb, 31);
    output.writeFloat(this.nextDNFBL, 32);
    output.writeFloat(this.ETFTCRatio, 33);
    // Same null rule for tag 34.
    if (this.relateId != null)
      output.writeString(this.relateId, 34);
    output.writeDouble(this.d60DayChg, 35);
    // Same null rule for tag 36.
    if (this.sAIFactor != null)
      output.writeString(this.sAIFactor, 36);
    output.writeInt(this.ztCnt5Days, 37);
    output.writeInt(this.ztCnt10Days, 38);
    output.writeDouble(this.zljm1Day, 39);
    output.writeDouble(this.zljm3Day, 40);
    output.writeDouble(this.zljm5Day, 41);
    output.writeDouble(this.zljm10Day, 42);
    output.writeDouble(this.zljm20Day, 43);
    output.writeInt(this.c20xg3Days, 44);
    output.writeInt(this.c120xg3Days, 45);
    output.writeInt(this.c250xg3Days, 46);
    output.writeInt(this.FSBD, 47);
    output.writeInt(this.ZSCXJX, 48);
    output.writeInt(this.FSVS, 49);
    // viewpoint at tag 50 is guarded like the other strings, but viewpointMd5 at tag 51 is written
    // whatever viewpoint holds.
    if (this.viewpoint != null)
      output.writeString(this.viewpoint, 50);
    output.writeLong(this.viewpointMd5, 51);
    // Keep endWrite as the final call, after the highest tag, as in the other structs here.
    output.endWrite();
  }

  /**
   * Leaves every field at its initializer, so vRelateTC is null and each String is empty.
   */
  public HQtExtend2() {}

  /**
   * Assigns all 52 values in tag order; the array is stored by reference, so a caller's later
   * changes to its elements show up in this object.
   */
  public HQtExtend2(HRelateTCData[] vRelateTC, int aucZtCount, int aucLybBsRank, int aucLybCurRank, int aucLybNextRank, int ztCountExcluST, double riseRatioExcluST, int aucZtCountExcluST, int lybPreBsRank, int lybPreRank, int aucLybPreBsRank, int aucLybPreRank, long relateTCMd5, int szzlDays, int nextZTType, int rtminFlag, boolean bCross250MA, boolean bWillFirstZT, boolean bFirstZT, double hisAucChg, double hisAucLast, int hisAucVol, double hisAucTurn, double hisAucAmt, String niusan, int etfChoose, double buyPrice, float holdChg, float fcb, long realtimeFdl, double realtimeFde, float realtimeFcb, float nextDNFBL, float ETFTCRatio, String relateId, double d60DayChg, String sAIFactor, int ztCnt5Days, int ztCnt10Days, double zljm1Day, double zljm3Day, double zljm5Day, double zljm10Day, double zljm20Day, int c20xg3Days, int c120xg3Days, int c250xg3Days, int FSBD, int ZSCXJX, int FSVS, String viewpoint, long viewpointMd5) {
    this.vRelateTC = vRelateTC;
    this.aucZtCount = aucZtCount;
    this.aucLybBsRank = aucLybBsRank;
    this.aucLybCurRank = aucLybCurRank;
    this.aucLybNextRank = aucLybNextRank;
    this.ztCountExcluST = ztCountExcluST;
    this.riseRatioExcluST = riseRatioExcluST;
    this.aucZtCountExcluST = aucZtCountExcluST;
    this.lybPreBsRank = lybPreBsRank;
    this.lybPreRank = lybPreRank;
    this.aucLybPreBsRank = aucLybPreBsRank;
    this.aucLybPreRank = aucLybPreRank;
    this.relateTCMd5 = relateTCMd5;
    this.szzlDays = szzlDays;
    this.nextZTType = nextZTType;
    this.rtminFlag = rtminFlag;
    this.bCross250MA = bCross250MA;
    this.bWillFirstZT = bWillFirstZT;
    this.bFirstZT = bFirstZT;
    this.hisAucChg = hisAucChg;
    this.hisAucLast = hisAucLast;
    this.hisAucVol = hisAucVol;
    this.hisAucTurn = hisAucTurn;
    this.hisAucAmt = hisAucAmt;
    this.niusan = niusan;
    this.etfChoose = etfChoose;
    this.buyPrice = buyPrice;
    this.holdChg = holdChg;
    this.fcb = fcb;
    this.realtimeFdl = realtimeFdl;
    this.realtimeFde = realtimeFde;
    this.realtimeFcb = realtimeFcb;
    this.nextDNFBL = nextDNFBL;
    this.ETFTCRatio = ETFTCRatio;
    this.relateId = relateId;
    this.d60DayChg = d60DayChg;
    this.sAIFactor = sAIFactor;
    this.ztCnt5Days = ztCnt5Days;
    this.ztCnt10Days = ztCnt10Days;
    this.zljm1Day = zljm1Day;
    this.zljm3Day = zljm3Day;
    this.zljm5Day = zljm5Day;
    this.zljm10Day = zljm10Day;
    this.zljm20Day = zljm20Day;
    this.c20xg3Days = c20xg3Days;
    this.c120xg3Days = c120xg3Days;
    this.c250xg3Days = c250xg3Days;
    this.FSBD = FSBD;
    this.ZSCXJX = ZSCXJX;
    this.FSVS = FSVS;
    this.viewpoint = viewpoint;
    this.viewpointMd5 = viewpointMd5;
  }

  static {
    // Built once when the class loads and shared by readFrom on every instance; the element exists
    // only to show readArray what to build.
    cache_vRelateTC = new HRelateTCData[1];
    cache_vRelateTC[0] = new HRelateTCData();
  }
}
