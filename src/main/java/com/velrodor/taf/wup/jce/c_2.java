package com.velrodor.taf.wup.jce;

/** The structs' other name for {@link JceOutputStream}. */
public class c_2 extends JceOutputStream {

    c_2(JceOutputStream base) {
        super(base);
    }
}
