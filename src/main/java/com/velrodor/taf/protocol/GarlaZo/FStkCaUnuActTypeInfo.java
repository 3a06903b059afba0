/*
 * Describes one stock entry and converts it to and from a tagged stream: a nested StkSimpInfo, two
 * arrays of nested structs, a description string, three flags, several doubles and two ints. Tags
 * run without gaps from 0 to 18, and writeTo and readFrom visit them in the same order, so a new
 * field needs a fresh tag in both methods and in the long constructor. Defaults come from the
 * field initializers, which is why the no-argument constructor is empty. Those defaults also serve
 * as the fallbacks when a primitive tag is missing on read.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class FStkCaUnuActTypeInfo extends JceStruct {
    static StkSimpInfo defaultStk = new StkSimpInfo();
    static int defaultECaType = 0;
    /**
     * One-element template arrays, filled in the static block, give readArray an element type for
     * tags 2 and 7.
     */
    static FCaUnuActInfo[] defaultVecCaUnuAct = new FCaUnuActInfo[1];
    static FBlockSimpleInfo[] defaultVecBlk = new FBlockSimpleInfo[1];
    public StkSimpInfo stk = null;
    /**
     * Travels as a plain int; readFrom does not check it against any set of allowed values.
     */
    public int eCaType = 0;
    public FCaUnuActInfo[] vecCaUnuAct = null;
    public double dOpenPrice = 0.0d;
    public double dOpenChgRatio = 0.0d;
    public double dOpenAmount = 0.0d;
    public double dNowChgRatio = 0.0d;
    public FBlockSimpleInfo[] vecBlk = null;
    /**
     * Starts as an empty string, not null, so a no-argument instance still writes tag 8.
     */
    public String strCaUnuActDesc = "";
    public boolean bIsSTStk = false;
    public boolean bSubNewStock = false;
    public double dPreCallAmoutRatio = 0.0d;
    public double dTurnOver = 0.0d;
    public double dFloatValue = 0.0d;
    public double dPreAmout = 0.0d;
    public double dCaUnuAmount = 0.0d;
    public boolean bIsKcbStk = false;
    public double dClosePrice = 0.0d;
    public int iTimes = 0;

    static {
        defaultVecCaUnuAct[0] = new FCaUnuActInfo();
        defaultVecBlk[0] = new FBlockSimpleInfo();
    }

    public FStkCaUnuActTypeInfo() {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(_jce_double_precision_);
        StkSimpInfo stk = this.stk;
        if (stk != null) {
            writer.writeStruct(stk, 0);
        }
        writer.writeInt(eCaType, 1);
        // The object fields at tags 0, 2, 7 and 8 are written only when they are non-null; every
        // primitive field is written on each call.
        FCaUnuActInfo[] vecCaUnuAct = this.vecCaUnuAct;
        if (vecCaUnuAct != null) {
            writer.writeArray(vecCaUnuAct, 2);
        }
        writer.writeDouble(dOpenPrice, 3);
        writer.writeDouble(dOpenChgRatio, 4);
        writer.writeDouble(dOpenAmount, 5);
        writer.writeDouble(dNowChgRatio, 6);
        FBlockSimpleInfo[] vecBlk = this.vecBlk;
        if (vecBlk != null) {
            writer.writeArray(vecBlk, 7);
        }
        String strCaUnuActDesc = this.strCaUnuActDesc;
        if (strCaUnuActDesc != null) {
            writer.writeString(strCaUnuActDesc, 8);
        }
        // The booleans at tags 9, 10 and 16 are interleaved with the doubles by tag number rather
        // than grouped by type, and readFrom follows the same order.
        writer.writeBoolean(bIsSTStk, 9);
        writer.writeBoolean(bSubNewStock, 10);
        writer.writeDouble(dPreCallAmoutRatio, 11);
        writer.writeDouble(dTurnOver, 12);
        writer.writeDouble(dFloatValue, 13);
        writer.writeDouble(dPreAmout, 14);
        writer.writeDouble(dCaUnuAmount, 15);
        writer.writeBoolean(bIsKcbStk, 16);
        writer.writeDouble(dClosePrice, 17);
        writer.writeInt(iTimes, 18);
        writer.endWrite();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        stk = (StkSimpInfo) reader.readStruct(defaultStk, 0, false);
        eCaType = reader.readInt(eCaType, 1, false);
        vecCaUnuAct = reader.readArray(defaultVecCaUnuAct, 2, false);
        dOpenPrice = reader.readDouble(dOpenPrice, 3, false);
        dOpenChgRatio = reader.readDouble(dOpenChgRatio, 4, false);
        dOpenAmount = reader.readDouble(dOpenAmount, 5, false);
        dNowChgRatio = reader.readDouble(dNowChgRatio, 6, false);
        vecBlk = reader.readArray(defaultVecBlk, 7, false);
        // Unlike the other reads, readString gets no fallback, so the initial empty string is not
        // kept; the field takes whatever the reader returns for tag 8.
        strCaUnuActDesc = reader.readString(8, false);
        bIsSTStk = reader.readBoolean(bIsSTStk, 9, false);
        bSubNewStock = reader.readBoolean(bSubNewStock, 10, false);
        dPreCallAmoutRatio = reader.readDouble(dPreCallAmoutRatio, 11, false);
        dTurnOver = reader.readDouble(dTurnOver, 12, false);
        dFloatValue = reader.readDouble(dFloatValue, 13, false);
        dPreAmout = reader.readDouble(dPreAmout, 14, false);
        dCaUnuAmount = reader.readDouble(dCaUnuAmount, 15, false);
        bIsKcbStk = reader.readBoolean(bIsKcbStk, 16, false);
        dClosePrice = reader.readDouble(dClosePrice, 17, false);
        iTimes = reader.readInt(iTimes, 18, false);
        // Copies the reader's double precision into the inherited field, so a later writeTo uses
        // the same setting.
        _jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    /**
     * Stores each argument as given, including the array and struct references, with no null or
     * range checks.
     */
    public FStkCaUnuActTypeInfo(StkSimpInfo stk, int eCaType, FCaUnuActInfo[] vecCaUnuAct, double dOpenPrice, double dOpenChgRatio, double dOpenAmount, double dNowChgRatio, FBlockSimpleInfo[] vecBlk, String strCaUnuActDesc, boolean bIsSTStk, boolean bSubNewStock, double dPreCallAmoutRatio, double dTurnOver, double dFloatValue, double dPreAmout, double dCaUnuAmount, boolean bIsKcbStk, double dClosePrice, int iTimes) {
        this.stk = stk;
        this.eCaType = eCaType;
        this.vecCaUnuAct = vecCaUnuAct;
        this.dOpenPrice = dOpenPrice;
        this.dOpenChgRatio = dOpenChgRatio;
        this.dOpenAmount = dOpenAmount;
        this.dNowChgRatio = dNowChgRatio;
        this.vecBlk = vecBlk;
        this.strCaUnuActDesc = strCaUnuActDesc;
        this.bIsSTStk = bIsSTStk;
        this.bSubNewStock = bSubNewStock;
        this.dPreCallAmoutRatio = dPreCallAmoutRatio;
        this.dTurnOver = dTurnOver;
        this.dFloatValue = dFloatValue;
        this.dPreAmout = dPreAmout;
        this.dCaUnuAmount = dCaUnuAmount;
        this.bIsKcbStk = bIsKcbStk;
        this.dClosePrice = dClosePrice;
        this.iTimes = iTimes;
    }
}
