/*
 * Holds one trading day's auction statistics as 26 flat numeric fields at tags 1 to 26 and moves
 * them to and from the tagged stream format. The constructor, readFrom and writeTo all list the
 * fields in the same tag order, grouped by name prefix: date at 1, zb at 2 to 8, cyb at 9 to 15,
 * kcb at 16 to 18, bjs at 19 to 21 and hs at 22 to 26. Every field is a primitive, so writeTo
 * writes all 26 tags with no null checks. MssAuctMid uses this type for its min and max structs.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * The zb and cyb groups have seven fields each, while kcb and bjs have three and lack the
 * AucYzbNum, AucYzbFde, PreZtAucZdf and LbAucLessNeg5Num members, so the groups do not line up
 * field for field.
 */
public final class MssAucBaseData extends JceStruct {

    /**
     * @number: 1
     * @type: int 交易日
     * @description: null
     */
    public int date = 0;

    /**
     * @number: 2
     * @type: int
     * @description: null
     */
    public int zbAucYzbNum = 0;

    /**
     * @number: 3
     * @type: double
     * @description: null
     */
    public double zbAucYzbFde = 0;

    /**
     * @number: 4
     * @type: double 昨涨停集合竞价涨跌幅
     * @description: null
     */
    public double zbPreZtAucZdf = 0;

    /**
     * @number: 5
     * @type: int 昨连板集合竞价跌幅超5%个股数
     * @description: null
     */
    public int zbLbAucLessNeg5Num = 0;

    /**
     * @number: 6
     * @type: int 竞价涨幅超3%家数
     * @description: null
     */
    public int zbAucGreater3Num = 0;

    /**
     * @number: 7
     * @type: double 近10日涨幅靠前20%的股票对应今日竞价涨幅均值
     * @description: null
     */
    public double zbRise10DaysTop20AucZdf = 0;

    /**
     * @number: 8
     * @type: int 竞价跌幅超5%的家数
     * @description: null
     */
    public int zbAucLessNeg5Num = 0;

    /**
     * @number: 9
     * @type: int
     * @description: null
     */
    public int cybAucYzbNum = 0;

    /**
     * @number: 10
     * @type: double
     * @description: null
     */
    public double cybAucYzbFde = 0;

    /**
     * @number: 11
     * @type: double 昨涨停集合竞价涨跌幅
     * @description: null
     */
    public double cybPreZtAucZdf = 0;

    /**
     * @number: 12
     * @type: int 昨连板集合竞价跌幅超5%个股数
     * @description: null
     */
    public int cybLbAucLessNeg5Num = 0;

    /**
     * @number: 13
     * @type: int 竞价涨幅超3%家数
     * @description: null
     */
    public int cybAucGreater3Num = 0;

    /**
     * @number: 14
     * @type: double 近10日涨幅靠前20%的股票对应今日竞价涨幅均值
     * @description: null
     */
    public double cybRise10DaysTop20AucZdf = 0;

    /**
     * @number: 15
     * @type: int 竞价跌幅超5%的家数
     * @description: null
     */
    public int cybAucLessNeg5Num = 0;

    /**
     * @number: 16
     * @type: int 竞价涨幅超3%家数
     * @description: null
     */
    public int kcbAucGreater3Num = 0;

    /**
     * @number: 17
     * @type: double 近10日涨幅靠前20%的股票对应今日竞价涨幅均值
     * @description: null
     */
    public double kcbRise10DaysTop20AucZdf = 0;

    /**
     * @number: 18
     * @type: int 竞价跌幅超5%的家数
     * @description: null
     */
    public int kcbAucLessNeg5Num = 0;

    /**
     * @number: 19
     * @type: int 竞价涨幅超3%家数
     * @description: null
     */
    public int bjsAucGreater3Num = 0;

    /**
     * @number: 20
     * @type: double 近10日涨幅靠前20%的股票对应今日竞价涨幅均值
     * @description: null
     */
    public double bjsRise10DaysTop20AucZdf = 0;

    /**
     * @number: 21
     * @type: int 竞价跌幅超5%的家数
     * @description: null
     */
    public int bjsAucLessNeg5Num = 0;

    /**
     * @number: 22
     * @type: double 昨涨停封板成功率
     * @description: null
     */
    public double hsAucSzbl = 0;

    /**
     * @number: 23
     * @type: double 集合竞价涨停家数
     * @description: null
     */
    public double hsAucZtNum = 0;

    /**
     * @number: 24
     * @type: double 集合竞价跌停家数
     * @description: null
     */
    public double hsAucDtNum = 0;

    /**
     * @number: 25
     * @type: double 昨涨停集合竞价飘红只数
     * @description: null
     */
    public double hsPreZtAucRedNum = 0;

    /**
     * @number: 26
     * @type: double 昨涨停集合竞价飘绿只数
     * @description: null
     */
    public double hsPreZtAucGreenNum = 0;

    /**
     * Leaves every field at its zero default, which is the value each optional read keeps when its
     * tag is missing.
     */
    public MssAucBaseData() {
    }

    /**
     * Takes all 26 values positionally in tag order; since neighbouring parameters often share a
     * type, swapping two int or two double arguments still compiles and stores them in the wrong
     * fields.
     */
    public MssAucBaseData(int date, int zbAucYzbNum, double zbAucYzbFde, double zbPreZtAucZdf, int zbLbAucLessNeg5Num, int zbAucGreater3Num, double zbRise10DaysTop20AucZdf, int zbAucLessNeg5Num, int cybAucYzbNum, double cybAucYzbFde, double cybPreZtAucZdf, int cybLbAucLessNeg5Num, int cybAucGreater3Num, double cybRise10DaysTop20AucZdf, int cybAucLessNeg5Num, int kcbAucGreater3Num, double kcbRise10DaysTop20AucZdf, int kcbAucLessNeg5Num, int bjsAucGreater3Num, double bjsRise10DaysTop20AucZdf, int bjsAucLessNeg5Num, double hsAucSzbl, double hsAucZtNum, double hsAucDtNum, double hsPreZtAucRedNum, double hsPreZtAucGreenNum) {
        this.date = date;
        this.zbAucYzbNum = zbAucYzbNum;
        this.zbAucYzbFde = zbAucYzbFde;
        this.zbPreZtAucZdf = zbPreZtAucZdf;
        this.zbLbAucLessNeg5Num = zbLbAucLessNeg5Num;
        this.zbAucGreater3Num = zbAucGreater3Num;
        this.zbRise10DaysTop20AucZdf = zbRise10DaysTop20AucZdf;
        this.zbAucLessNeg5Num = zbAucLessNeg5Num;
        // The cyb assignments mirror the zb block at an offset of seven tags; for example,
        // zbAucYzbNum at tag 2 pairs with cybAucYzbNum at tag 9.
        this.cybAucYzbNum = cybAucYzbNum;
        this.cybAucYzbFde = cybAucYzbFde;
        this.cybPreZtAucZdf = cybPreZtAucZdf;
        this.cybLbAucLessNeg5Num = cybLbAucLessNeg5Num;
        this.cybAucGreater3Num = cybAucGreater3Num;
        this.cybRise10DaysTop20AucZdf = cybRise10DaysTop20AucZdf;
        this.cybAucLessNeg5Num = cybAucLessNeg5Num;
        // From here the kcb and bjs blocks carry only the last three members of the zb pattern.
        this.kcbAucGreater3Num = kcbAucGreater3Num;
        this.kcbRise10DaysTop20AucZdf = kcbRise10DaysTop20AucZdf;
        this.kcbAucLessNeg5Num = kcbAucLessNeg5Num;
        this.bjsAucGreater3Num = bjsAucGreater3Num;
        this.bjsRise10DaysTop20AucZdf = bjsRise10DaysTop20AucZdf;
        this.bjsAucLessNeg5Num = bjsAucLessNeg5Num;
        // The five hs values, including those described as counts, are typed double, and the reads
        // and writes below use the double calls for them.
        this.hsAucSzbl = hsAucSzbl;
        this.hsAucZtNum = hsAucZtNum;
        this.hsAucDtNum = hsAucDtNum;
        this.hsPreZtAucRedNum = hsPreZtAucRedNum;
        this.hsPreZtAucGreenNum = hsPreZtAucGreenNum;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Each read passes the field's current value as the fallback, so on a freshly built object
        // a missing tag leaves 0, and on a reused object it leaves the earlier value.
        date =  _is.readInt(date, 1, false);
        zbAucYzbNum =  _is.readInt(zbAucYzbNum, 2, false);
        // Tag 3 switches to readDouble; the read call for a tag must match its call in writeTo,
        // here writeDouble at tag 3.
        zbAucYzbFde =  _is.readDouble(zbAucYzbFde, 3, false);
        zbPreZtAucZdf =  _is.readDouble(zbPreZtAucZdf, 4, false);
        zbLbAucLessNeg5Num =  _is.readInt(zbLbAucLessNeg5Num, 5, false);
        zbAucGreater3Num =  _is.readInt(zbAucGreater3Num, 6, false);
        zbRise10DaysTop20AucZdf =  _is.readDouble(zbRise10DaysTop20AucZdf, 7, false);
        zbAucLessNeg5Num =  _is.readInt(zbAucLessNeg5Num, 8, false);
        cybAucYzbNum =  _is.readInt(cybAucYzbNum, 9, false);
        cybAucYzbFde =  _is.readDouble(cybAucYzbFde, 10, false);
        cybPreZtAucZdf =  _is.readDouble(cybPreZtAucZdf, 11, false);
        cybLbAucLessNeg5Num =  _is.readInt(cybLbAucLessNeg5Num, 12, false);
        cybAucGreater3Num =  _is.readInt(cybAucGreater3Num, 13, false);
        cybRise10DaysTop20AucZdf =  _is.readDouble(cybRise10DaysTop20AucZdf, 14, false);
        cybAucLessNeg5Num =  _is.readInt(cybAucLessNeg5Num, 15, false);
        // kcb takes tags 16 to 18 and bjs takes 19 to 21, right after cyb's last tag 15, so a new
        // field needs a free tag such as 27; inserting it between groups would mean renumbering
        // every later tag on both sides.
        kcbAucGreater3Num =  _is.readInt(kcbAucGreater3Num, 16, false);
        kcbRise10DaysTop20AucZdf =  _is.readDouble(kcbRise10DaysTop20AucZdf, 17, false);
        kcbAucLessNeg5Num =  _is.readInt(kcbAucLessNeg5Num, 18, false);
        bjsAucGreater3Num =  _is.readInt(bjsAucGreater3Num, 19, false);
        bjsRise10DaysTop20AucZdf =  _is.readDouble(bjsRise10DaysTop20AucZdf, 20, false);
        bjsAucLessNeg5Num =  _is.readInt(bjsAucLessNeg5Num, 21, false);
        hsAucSzbl =  _is.readDouble(hsAucSzbl, 22, false);
        hsAucZtNum =  _is.readDouble(hsAucZtNum, 23, false);
        hsAucDtNum =  _is.readDouble(hsAucDtNum, 24, false);
        hsPreZtAucRedNum =  _is.readDouble(hsPreZtAucRedNum, 25, false);
        hsPreZtAucGreenNum =  _is.readDouble(hsPreZtAucGreenNum, 26, false);
        // Keeping the stream's double precision lets writeTo emit the doubles with the same
        // setting they were read with.
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The precision is set before the first write so it covers all 13 double fields.
        _os.setDoublePrecision(_jce_double_precision_);
        // All 26 tags are written unconditionally in ascending order, matching the read order
        // above.
        _os.writeInt(date, 1);
        _os.writeInt(zbAucYzbNum, 2);
        _os.writeDouble(zbAucYzbFde, 3);
        _os.writeDouble(zbPreZtAucZdf, 4);
        _os.writeInt(zbLbAucLessNeg5Num, 5);
        _os.writeInt(zbAucGreater3Num, 6);
        _os.writeDouble(zbRise10DaysTop20AucZdf, 7);
        _os.writeInt(zbAucLessNeg5Num, 8);
        _os.writeInt(cybAucYzbNum, 9);
        _os.writeDouble(cybAucYzbFde, 10);
        _os.writeDouble(cybPreZtAucZdf, 11);
        _os.writeInt(cybLbAucLessNeg5Num, 12);
        _os.writeInt(cybAucGreater3Num, 13);
        _os.writeDouble(cybRise10DaysTop20AucZdf, 14);
        _os.writeInt(cybAucLessNeg5Num, 15);
        _os.writeInt(kcbAucGreater3Num, 16);
        _os.writeDouble(kcbRise10DaysTop20AucZdf, 17);
        _os.writeInt(kcbAucLessNeg5Num, 18);
        _os.writeInt(bjsAucGreater3Num, 19);
        _os.writeDouble(bjsRise10DaysTop20AucZdf, 20);
        _os.writeInt(bjsAucLessNeg5Num, 21);
        _os.writeDouble(hsAucSzbl, 22);
        _os.writeDouble(hsAucZtNum, 23);
        _os.writeDouble(hsAucDtNum, 24);
        _os.writeDouble(hsPreZtAucRedNum, 25);
        _os.writeDouble(hsPreZtAucGreenNum, 26);
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {}
}
