package com.velrodor.taf.wup;

/** {@link WupPacket} under the name its callers use. */
public class WupStream extends WupPacket {
}
