// A constituent stock of a subject, as the subject service stand-in (see SubjectManager) carries it.
package com.velrodor.common.subject.entity;

public class SubjectStock {
    public int setCode;
    public String code;
    public String name;
    public double changeRatio;
}
