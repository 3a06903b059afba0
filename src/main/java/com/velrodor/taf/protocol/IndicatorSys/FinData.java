/*
 * Holds a flat record of thirty-five numbers: thirty-one doubles, two shorts (shtAddr, shtHy) and
 * two longs (lNewDate, lStartDate). It encodes them as JCE tags 1 to 35. The fields are declared
 * alphabetically, but the constructor parameters, readFrom and writeTo all follow tag order,
 * starting with dFlowStock at tag 1 and ending with dFXJ at tag 35. readFrom and writeTo must keep
 * identical tag numbers. The double precision read from a stream is stored and reapplied before
 * writing.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class FinData extends JceStruct {
    /**
     * Declared in name order, not tag order. Only readFrom and writeTo fix each field's tag, so
     * reordering these declarations changes nothing on the wire.
     */
    public double dAdjustValue;
    public double dAfterTaxValue;
    public double dBStock;
    public double dBuTieValue;
    public double dBusInterest;
    public double dCapitalValue;
    public double dFXJ;
    public double dFixedValue;
    public double dFlowLoad;
    public double dFlowStock;
    public double dFlowValue;
    public double dFounderStock;
    public double dHStock;
    public double dHalfYearFlag;
    public double dInvestInterest;
    public double dLongLoad;
    public double dLongValue;
    public double dLoseAdjust;
    public double dMainInterest;
    public double dMainValue;
    public double dNatinalStock;
    public double dNetValue;
    public double dOtherInterest;
    public double dOutValue;
    public double dProfitValue;
    public double dRightValue;
    public double dTotalStock;
    public double dTotalValue;
    public double dUnDistibuteValue;
    public double dWorkerStock;
    public double dWxValue;
    /**
     * The two longs use tags 4 (lNewDate) and 5 (lStartDate).
     */
    public long lNewDate;
    public long lStartDate;
    /**
     * The two shorts use tags 2 (shtAddr) and 3 (shtHy). Being short, they hold only -32768 to
     * 32767, so a wider value must be narrowed by the caller before assignment.
     */
    public short shtAddr;
    public short shtHy;

    /**
     * Every field starts at zero. This is also what a reader keeps for any tag the incoming data
     * lacks, since readFrom passes the current value as the fallback.
     */
    public FinData() {
        this.dFlowStock = 0.0d;
        this.shtAddr = 0;
        this.shtHy = 0;
        this.lNewDate = 0L;
        this.lStartDate = 0L;
        this.dTotalStock = 0.0d;
        this.dNatinalStock = 0.0d;
        this.dFounderStock = 0.0d;
        this.dBStock = 0.0d;
        this.dHStock = 0.0d;
        this.dWorkerStock = 0.0d;
        this.dTotalValue = 0.0d;
        this.dFixedValue = 0.0d;
        this.dFlowValue = 0.0d;
        this.dWxValue = 0.0d;
        this.dLongValue = 0.0d;
        this.dFlowLoad = 0.0d;
        this.dLongLoad = 0.0d;
        this.dCapitalValue = 0.0d;
        this.dRightValue = 0.0d;
        this.dMainValue = 0.0d;
        this.dMainInterest = 0.0d;
        this.dOtherInterest = 0.0d;
        this.dBusInterest = 0.0d;
        this.dInvestInterest = 0.0d;
        this.dBuTieValue = 0.0d;
        this.dOutValue = 0.0d;
        this.dLoseAdjust = 0.0d;
        this.dProfitValue = 0.0d;
        this.dAfterTaxValue = 0.0d;
        this.dNetValue = 0.0d;
        this.dUnDistibuteValue = 0.0d;
        this.dAdjustValue = 0.0d;
        this.dHalfYearFlag = 0.0d;
        this.dFXJ = 0.0d;
    }

    /**
     * Parameters follow tag order, so argument n lands in the field written under tag n. For
     * example, the sixth argument, dTotalStock, goes out as tag 6. With this many double
     * parameters in a row, the compiler cannot catch two doubles swapped by position.
     */
    public FinData(double dFlowStock, short shtAddr, short shtHy, long lNewDate, long lStartDate, double dTotalStock, double dNatinalStock, double dFounderStock, double dBStock, double dHStock, double dWorkerStock, double dTotalValue, double dFixedValue, double dFlowValue, double dWxValue, double dLongValue, double dFlowLoad, double dLongLoad, double dCapitalValue, double dRightValue, double dMainValue, double dMainInterest, double dOtherInterest, double dBusInterest, double dInvestInterest, double dBuTieValue, double dOutValue, double dLoseAdjust, double dProfitValue, double dAfterTaxValue, double dNetValue, double dUnDistibuteValue, double dAdjustValue, double dHalfYearFlag, double dFXJ) {
        // These resets repeat the no-arg defaults, and the assignments that follow overwrite every
        // one.
        this.dFlowStock = 0.0d;
        this.shtAddr = 0;
        this.shtHy = 0;
        this.lNewDate = 0L;
        this.lStartDate = 0L;
        this.dTotalStock = 0.0d;
        this.dNatinalStock = 0.0d;
        this.dFounderStock = 0.0d;
        this.dBStock = 0.0d;
        this.dHStock = 0.0d;
        this.dWorkerStock = 0.0d;
        this.dTotalValue = 0.0d;
        this.dFixedValue = 0.0d;
        this.dFlowValue = 0.0d;
        this.dWxValue = 0.0d;
        this.dLongValue = 0.0d;
        this.dFlowLoad = 0.0d;
        this.dLongLoad = 0.0d;
        this.dCapitalValue = 0.0d;
        this.dRightValue = 0.0d;
        this.dMainValue = 0.0d;
        this.dMainInterest = 0.0d;
        this.dOtherInterest = 0.0d;
        this.dBusInterest = 0.0d;
        this.dInvestInterest = 0.0d;
        this.dBuTieValue = 0.0d;
        this.dOutValue = 0.0d;
        this.dLoseAdjust = 0.0d;
        this.dProfitValue = 0.0d;
        this.dAfterTaxValue = 0.0d;
        this.dNetValue = 0.0d;
        this.dUnDistibuteValue = 0.0d;
        this.dAdjustValue = 0.0d;
        this.dHalfYearFlag = 0.0d;
        this.dFXJ = 0.0d;
        // Arguments are copied field by field with no checks, so NaN, infinities and negative
        // values pass through unchanged.
        this.dFlowStock = dFlowStock;
        this.shtAddr = shtAddr;
        this.shtHy = shtHy;
        this.lNewDate = lNewDate;
        this.lStartDate = lStartDate;
        this.dTotalStock = dTotalStock;
        this.dNatinalStock = dNatinalStock;
        this.dFounderStock = dFounderStock;
        this.dBStock = dBStock;
        this.dHStock = dHStock;
        this.dWorkerStock = dWorkerStock;
        this.dTotalValue = dTotalValue;
        this.dFixedValue = dFixedValue;
        this.dFlowValue = dFlowValue;
        this.dWxValue = dWxValue;
        this.dLongValue = dLongValue;
        this.dFlowLoad = dFlowLoad;
        this.dLongLoad = dLongLoad;
        this.dCapitalValue = dCapitalValue;
        this.dRightValue = dRightValue;
        this.dMainValue = dMainValue;
        this.dMainInterest = dMainInterest;
        this.dOtherInterest = dOtherInterest;
        this.dBusInterest = dBusInterest;
        this.dInvestInterest = dInvestInterest;
        this.dBuTieValue = dBuTieValue;
        this.dOutValue = dOutValue;
        this.dLoseAdjust = dLoseAdjust;
        this.dProfitValue = dProfitValue;
        this.dAfterTaxValue = dAfterTaxValue;
        this.dNetValue = dNetValue;
        this.dUnDistibuteValue = dUnDistibuteValue;
        this.dAdjustValue = dAdjustValue;
        this.dHalfYearFlag = dHalfYearFlag;
        this.dFXJ = dFXJ;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream jceInputStream) {
        // beginRead runs before any tag is fetched. Every read below passes the field's current
        // value as the fallback, with required set to false, so fields whose tags are missing keep
        // their current values.
        jceInputStream.beginRead();
        this.dFlowStock = jceInputStream.readDouble(this.dFlowStock, 1, false);
        // Tags 2 and 3 are read as shorts and tags 4 and 5 as longs, matching the width methods
        // writeTo uses for them.
        this.shtAddr = jceInputStream.readShort(this.shtAddr, 2, false);
        this.shtHy = jceInputStream.readShort(this.shtHy, 3, false);
        this.lNewDate = jceInputStream.readLong(this.lNewDate, 4, false);
        this.lStartDate = jceInputStream.readLong(this.lStartDate, 5, false);
        // Tags 6 to 11 carry the six Stock-named doubles, from dTotalStock through dWorkerStock.
        this.dTotalStock = jceInputStream.readDouble(this.dTotalStock, 6, false);
        this.dNatinalStock = jceInputStream.readDouble(this.dNatinalStock, 7, false);
        this.dFounderStock = jceInputStream.readDouble(this.dFounderStock, 8, false);
        this.dBStock = jceInputStream.readDouble(this.dBStock, 9, false);
        this.dHStock = jceInputStream.readDouble(this.dHStock, 10, false);
        this.dWorkerStock = jceInputStream.readDouble(this.dWorkerStock, 11, false);
        // Tags 12 to 20 run from dTotalValue through dRightValue.
        this.dTotalValue = jceInputStream.readDouble(this.dTotalValue, 12, false);
        this.dFixedValue = jceInputStream.readDouble(this.dFixedValue, 13, false);
        this.dFlowValue = jceInputStream.readDouble(this.dFlowValue, 14, false);
        this.dWxValue = jceInputStream.readDouble(this.dWxValue, 15, false);
        this.dLongValue = jceInputStream.readDouble(this.dLongValue, 16, false);
        this.dFlowLoad = jceInputStream.readDouble(this.dFlowLoad, 17, false);
        this.dLongLoad = jceInputStream.readDouble(this.dLongLoad, 18, false);
        this.dCapitalValue = jceInputStream.readDouble(this.dCapitalValue, 19, false);
        this.dRightValue = jceInputStream.readDouble(this.dRightValue, 20, false);
        // Tags 21 to 35 run from dMainValue to dFXJ. Tag 35 is the highest in use, so a new field
        // needs an unused number, 36 or above.
        this.dMainValue = jceInputStream.readDouble(this.dMainValue, 21, false);
        // Tags 22 to 25 hold the four Interest-named doubles, from dMainInterest through
        // dInvestInterest.
        this.dMainInterest = jceInputStream.readDouble(this.dMainInterest, 22, false);
        this.dOtherInterest = jceInputStream.readDouble(this.dOtherInterest, 23, false);
        this.dBusInterest = jceInputStream.readDouble(this.dBusInterest, 24, false);
        this.dInvestInterest = jceInputStream.readDouble(this.dInvestInterest, 25, false);
        this.dBuTieValue = jceInputStream.readDouble(this.dBuTieValue, 26, false);
        this.dOutValue = jceInputStream.readDouble(this.dOutValue, 27, false);
        this.dLoseAdjust = jceInputStream.readDouble(this.dLoseAdjust, 28, false);
        this.dProfitValue = jceInputStream.readDouble(this.dProfitValue, 29, false);
        this.dAfterTaxValue = jceInputStream.readDouble(this.dAfterTaxValue, 30, false);
        this.dNetValue = jceInputStream.readDouble(this.dNetValue, 31, false);
        this.dUnDistibuteValue = jceInputStream.readDouble(this.dUnDistibuteValue, 32, false);
        this.dAdjustValue = jceInputStream.readDouble(this.dAdjustValue, 33, false);
        this.dHalfYearFlag = jceInputStream.readDouble(this.dHalfYearFlag, 34, false);
        this.dFXJ = jceInputStream.readDouble(this.dFXJ, 35, false);
        // Stores the stream's double precision so that writeTo applies the same setting to all
        // thirty-one doubles.
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream jceOutputStream) {
        // Precision is set before anything is written, because dFlowStock, the first field
        // written, is already a double.
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        jceOutputStream.writeDouble(this.dFlowStock, 1);
        // No field is null-checked, so an encoded FinData carries all 35 tags, zeros included.
        jceOutputStream.writeShort(this.shtAddr, 2);
        jceOutputStream.writeShort(this.shtHy, 3);
        // lNewDate and lStartDate go out as longs with no conversion, in whatever form the caller
        // stored them.
        jceOutputStream.writeLong(this.lNewDate, 4);
        jceOutputStream.writeLong(this.lStartDate, 5);
        jceOutputStream.writeDouble(this.dTotalStock, 6);
        jceOutputStream.writeDouble(this.dNatinalStock, 7);
        jceOutputStream.writeDouble(this.dFounderStock, 8);
        jceOutputStream.writeDouble(this.dBStock, 9);
        jceOutputStream.writeDouble(this.dHStock, 10);
        jceOutputStream.writeDouble(this.dWorkerStock, 11);
        jceOutputStream.writeDouble(this.dTotalValue, 12);
        jceOutputStream.writeDouble(this.dFixedValue, 13);
        jceOutputStream.writeDouble(this.dFlowValue, 14);
        jceOutputStream.writeDouble(this.dWxValue, 15);
        jceOutputStream.writeDouble(this.dLongValue, 16);
        jceOutputStream.writeDouble(this.dFlowLoad, 17);
        jceOutputStream.writeDouble(this.dLongLoad, 18);
        jceOutputStream.writeDouble(this.dCapitalValue, 19);
        jceOutputStream.writeDouble(this.dRightValue, 20);
        jceOutputStream.writeDouble(this.dMainValue, 21);
        jceOutputStream.writeDouble(this.dMainInterest, 22);
        jceOutputStream.writeDouble(this.dOtherInterest, 23);
        jceOutputStream.writeDouble(this.dBusInterest, 24);
        jceOutputStream.writeDouble(this.dInvestInterest, 25);
        jceOutputStream.writeDouble(this.dBuTieValue, 26);
        jceOutputStream.writeDouble(this.dOutValue, 27);
        jceOutputStream.writeDouble(this.dLoseAdjust, 28);
        jceOutputStream.writeDouble(this.dProfitValue, 29);
        jceOutputStream.writeDouble(this.dAfterTaxValue, 30);
        jceOutputStream.writeDouble(this.dNetValue, 31);
        jceOutputStream.writeDouble(this.dUnDistibuteValue, 32);
        jceOutputStream.writeDouble(this.dAdjustValue, 33);
        jceOutputStream.writeDouble(this.dHalfYearFlag, 34);
        jceOutputStream.writeDouble(this.dFXJ, 35);
        // endWrite closes the record after tag 35, so any added field has to be written before
        // this call.
        jceOutputStream.endWrite();
    }
}
