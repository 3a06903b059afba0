package com.velrodor.taf.protocol.AT;

import java.io.Serializable;

/**
 * 枚举，加密方式.
 */
public final class ENCODE_TYPE implements Serializable {

    /**
     * 不加密.
     */
    public static final int _NONE = 0;
    /**
     * 使用rsa加密.
     */
    public static final int _RSA = 1;

}
