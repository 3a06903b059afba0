package com.velrodor.taf.wup.jce;

/** The structs' other name for {@link JceInputStream}. */
public class JceReader extends JceInputStream {

    JceReader(JceInputStream base) {
        super(base);
    }
}
