package com.velrodor.taf.wup.jce;

/** The structs' other name for {@link JceOutputStream}. */
public class JceWriter extends JceOutputStream {

    JceWriter(JceOutputStream base) {
        super(base);
    }
}
