package com.velrodor.taf.protocol.ListComm;

import java.io.Serializable;

/**
 * 作者类型
 */
public final class E_Author_Type implements Serializable {
    /**
     * 老师
     */
    public static final int _EAT_Teather = 1;
}
