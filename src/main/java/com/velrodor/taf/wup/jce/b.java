package com.velrodor.taf.wup.jce;

/** The structs' other name for {@link JceInputStream}. */
public class b extends JceInputStream {

    b(JceInputStream base) {
        super(base);
    }
}
