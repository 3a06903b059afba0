/*
 * Bundles a StockInfo, two arrays of nested structs and five doubles into one tagged struct, which
 * writeTo writes and readFrom restores under tags 0 through 7. The static templates give
 * readStruct and readArray the element types to expect; writeTo does not touch them. Null object
 * fields are left out on write, while the doubles are written on every call.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class FStkAllCaUnuAct extends JceStruct {
    static StockInfo defaultStk = new StockInfo();
    static FStkCaTs[] defaultVecTs;
    static FCaUnuActTypeVecInfo[] defaultVecUnuAct;
    public double dNowChgRatio;
    public double dPreCallAmoutRatio;
    public double dOpenAmount;
    public double dOpenChgRatio;
    public double dOpenPrice;
    public StockInfo stk;
    public FCaUnuActTypeVecInfo[] vecUnuAct = null;
    public FStkCaTs[] vecTs = null;

    static {
        // Each template array holds one newly built element, so readArray has an instance whose
        // type it can follow when decoding tags 1 and 2.
        FStkCaTs[] fStkCaTsArr = new FStkCaTs[1];
        defaultVecTs = fStkCaTsArr;
        fStkCaTsArr[0] = new FStkCaTs();
        defaultVecUnuAct = new FCaUnuActTypeVecInfo[1];
        defaultVecUnuAct[0] = new FCaUnuActTypeVecInfo();
    }

    public FStkAllCaUnuAct() {
        this.stk = null;
        this.dOpenPrice = 0.0d;
        this.dOpenChgRatio = 0.0d;
        this.dOpenAmount = 0.0d;
        this.dNowChgRatio = 0.0d;
        this.dPreCallAmoutRatio = 0.0d;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(_jce_double_precision_);
        StockInfo stk = this.stk;
        if (stk != null) {
            writer.writeStruct(stk, 0);
        }
        // The arrays are written as held; the eight-argument constructor stores the caller's
        // arrays by reference, so changes the caller makes after construction appear in the
        // output.
        FStkCaTs[] vecTs = this.vecTs;
        if (vecTs != null) {
            writer.writeArray(vecTs, 1);
        }
        FCaUnuActTypeVecInfo[] vecUnuAct = this.vecUnuAct;
        if (vecUnuAct != null) {
            writer.writeArray(vecUnuAct, 2);
        }
        writer.writeDouble(dOpenPrice, 3);
        writer.writeDouble(dOpenChgRatio, 4);
        writer.writeDouble(dOpenAmount, 5);
        writer.writeDouble(dNowChgRatio, 6);
        writer.writeDouble(dPreCallAmoutRatio, 7);
        writer.endWrite();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        stk = (StockInfo) reader.readStruct(defaultStk, 0, false);
        vecTs = reader.readArray(defaultVecTs, 1, false);
        vecUnuAct = reader.readArray(defaultVecUnuAct, 2, false);
        // Each double read passes its current field as the fallback, so after the no-argument
        // constructor a missing tag leaves 0.0.
        dOpenPrice = reader.readDouble(dOpenPrice, 3, false);
        dOpenChgRatio = reader.readDouble(dOpenChgRatio, 4, false);
        dOpenAmount = reader.readDouble(dOpenAmount, 5, false);
        dNowChgRatio = reader.readDouble(dNowChgRatio, 6, false);
        dPreCallAmoutRatio = reader.readDouble(dPreCallAmoutRatio, 7, false);
        _jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    public FStkAllCaUnuAct(StockInfo stk, FStkCaTs[] vecTs, FCaUnuActTypeVecInfo[] vecUnuAct, double dOpenPrice, double dOpenChgRatio, double dOpenAmount, double dNowChgRatio, double dPreCallAmoutRatio) {
        this.stk = stk;
        this.vecTs = vecTs;
        this.vecUnuAct = vecUnuAct;
        this.dOpenPrice = dOpenPrice;
        this.dOpenChgRatio = dOpenChgRatio;
        this.dOpenAmount = dOpenAmount;
        this.dNowChgRatio = dNowChgRatio;
        this.dPreCallAmoutRatio = dPreCallAmoutRatio;
    }
}
