package com.velrodor.taf.wup.jce;

/** The structs' other name for {@link JceInputStream}. */
public class b_2 extends JceInputStream {

    b_2(JceInputStream base) {
        super(base);
    }
}
