// A subject's move (rapid rise, pull-back, drop) with its day (yyyyMMdd), time text and leading stocks, as
// SubjectManager hands it.
package com.velrodor.common.subject.entity;

public class SubjectChangeInfo {
    public int setCode;
    public String code;
    public String name;
    public int date;
    public String time;
    public double changeRatio;
    public int changeType;
    public SubjectStock[] stocks;
}
