package com.velrodor.taf.wup;

/** {@link WupPacket} under the name its callers use. */
public class b_2 extends WupPacket {
}
