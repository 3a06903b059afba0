package com.velrodor.taf.wup.jce;

/** The structs' other name for {@link JceOutputStream}. */
public class c extends JceOutputStream {

    c(JceOutputStream base) {
        super(base);
    }
}
