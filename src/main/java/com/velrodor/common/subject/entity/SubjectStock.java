// A constituent stock of a subject, as SubjectManager hands it.
package com.velrodor.common.subject.entity;

public class SubjectStock {
    public int setCode;
    public String code;
    public String name;
    public double changeRatio;
}
