/*
 * Holds one dated set of optional nested block records and moves it through the JCE tagged stream.
 * readFrom fills iDate from tag 0 and the eight nested structs from tags 1 to 8, and writeTo emits
 * the same tags in the same order. The static cache_ instances are created once with the class and
 * shared by all objects, and readFrom hands them to readStruct for every nested field. A freshly
 * built object has all nested fields null, so writing it puts out only tag 0.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class FBlockExternData extends JceStruct {
    /**
     * One prototype per nested type, each paired with its own tag in readFrom. The code never
     * reassigns them, so every decode of every FBlockExternData uses the same eight objects.
     */
    static FBlockDragonHead cache_stDragonHead = new FBlockDragonHead();
    static FBlockHisZTTrail cache_stHisZTTrail = new FBlockHisZTTrail();
    static FBlockZTStaticData cache_stZTStatic = new FBlockZTStaticData();
    static FBlockZTStkNum cache_stZTNum = new FBlockZTStkNum();
    static FBlockZTStkNumTs cache_stZTNumTs = new FBlockZTStkNumTs();
    static FBlockStormEye cache_stStormEye = new FBlockStormEye();
    static FBlockStormEyeIdx cache_stStormEyeIdx = new FBlockStormEyeIdx();
    static FBlockUnuActNum cache_stUnuActNum = new FBlockUnuActNum();
    /**
     * Tag 0 is primitive, so writeTo always emits it, even when it holds the default 0.
     */
    public int iDate = 0;
    public FBlockDragonHead stDragonHead = null;
    public FBlockHisZTTrail stHisZTTrail = null;
    public FBlockZTStaticData stZTStatic = null;
    public FBlockZTStkNum stZTNum = null;
    public FBlockZTStkNumTs stZTNumTs = null;
    public FBlockStormEye stStormEye = null;
    public FBlockStormEyeIdx stStormEyeIdx = null;
    public FBlockUnuActNum stUnuActNum = null;

    public FBlockExternData() {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder stringBuilder, int i) {
    }

    /**
     * Stores each argument as given, without copying. A null argument makes writeTo leave out that
     * field's tag.
     */
    public FBlockExternData(int iDate, FBlockDragonHead stDragonHead, FBlockHisZTTrail stHisZTTrail, FBlockZTStaticData stZTStatic, FBlockZTStkNum stZTNum, FBlockZTStkNumTs stZTNumTs, FBlockStormEye stStormEye, FBlockStormEyeIdx stStormEyeIdx, FBlockUnuActNum stUnuActNum) {
        this.iDate = iDate;
        this.stDragonHead = stDragonHead;
        this.stHisZTTrail = stHisZTTrail;
        this.stZTStatic = stZTStatic;
        this.stZTNum = stZTNum;
        this.stZTNumTs = stZTNumTs;
        this.stStormEye = stStormEye;
        this.stStormEyeIdx = stStormEyeIdx;
        this.stUnuActNum = stUnuActNum;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Keep beginRead() as the first call and the getDoublePrecision() assignment as the last.
        // writeTo mirrors this: it passes _jce_double_precision_ to the stream before any field
        // and calls endWrite() after the last one.
        jceInputStream.beginRead();
        // Each read passes false, marking the tag optional, which matches writeTo omitting null
        // structs. The current field value is passed as the default for iDate.
        this.iDate = jceInputStream.readInt(this.iDate, 0, false);
        // The cast is needed because readStruct returns the general struct type. The prototype's
        // class must match the field it is assigned to.
        this.stDragonHead = (FBlockDragonHead) jceInputStream.readStruct(cache_stDragonHead, 1, false);
        this.stHisZTTrail = (FBlockHisZTTrail) jceInputStream.readStruct(cache_stHisZTTrail, 2, false);
        this.stZTStatic = (FBlockZTStaticData) jceInputStream.readStruct(cache_stZTStatic, 3, false);
        this.stZTNum = (FBlockZTStkNum) jceInputStream.readStruct(cache_stZTNum, 4, false);
        this.stZTNumTs = (FBlockZTStkNumTs) jceInputStream.readStruct(cache_stZTNumTs, 5, false);
        this.stStormEye = (FBlockStormEye) jceInputStream.readStruct(cache_stStormEye, 6, false);
        this.stStormEyeIdx = (FBlockStormEyeIdx) jceInputStream.readStruct(cache_stStormEyeIdx, 7, false);
        this.stUnuActNum = (FBlockUnuActNum) jceInputStream.readStruct(cache_stUnuActNum, 8, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        jceOutputStream.writeInt(this.iDate, 0);
        // Null nested structs are skipped rather than written, so a reader sees those tags as
        // missing. Tags 1 to 8 must keep the same order and numbering as in readFrom.
        if (this.stDragonHead != null) {
            jceOutputStream.writeStruct(this.stDragonHead, 1);
        }
        if (this.stHisZTTrail != null) {
            jceOutputStream.writeStruct(this.stHisZTTrail, 2);
        }
        if (this.stZTStatic != null) {
            jceOutputStream.writeStruct(this.stZTStatic, 3);
        }
        if (this.stZTNum != null) {
            jceOutputStream.writeStruct(this.stZTNum, 4);
        }
        if (this.stZTNumTs != null) {
            jceOutputStream.writeStruct(this.stZTNumTs, 5);
        }
        if (this.stStormEye != null) {
            jceOutputStream.writeStruct(this.stStormEye, 6);
        }
        if (this.stStormEyeIdx != null) {
            jceOutputStream.writeStruct(this.stStormEyeIdx, 7);
        }
        if (this.stUnuActNum != null) {
            jceOutputStream.writeStruct(this.stUnuActNum, 8);
        }
        jceOutputStream.endWrite();
    }
}
