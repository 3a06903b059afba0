// A subject (theme opportunity) with its news line and leading stocks, as SubjectManager
// hands it.
package com.velrodor.common.subject.entity;

public class SubjectInfo {
    public int setCode;
    public String code;
    public String name;
    public double changeRatio;
    public double change;
    public String tag;
    public String content;
    public long time;
    public SubjectStock[] stocks;
}
