package com.velrodor.taf.wup.jce;

/** The structs' other name for {@link JceInputStream}. */
public class b_2 extends JceInputStream {

    b_2(JceInputStream base) {
        super(base);
    }

    public b_2(byte[] bs) {
        super(bs);
    }

    public <T> java.util.List<T> v(java.util.List<T> list, int tag, boolean isRequire) { return readArray(list, tag, isRequire); }
}
