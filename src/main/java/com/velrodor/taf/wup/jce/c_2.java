package com.velrodor.taf.wup.jce;

/** The structs' other name for {@link JceOutputStream}. */
public class c_2 extends JceOutputStream {

    c_2(JceOutputStream base) {
        super(base);
    }

    public c_2() {
        super();
    }

    public <T> void p(java.util.Collection<T> list, int tag) { write(list, tag); }

    public byte[] g() { return toByteArray(); }
}
