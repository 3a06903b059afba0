package com.velrodor.taf.wup;

/** {@link WupPacket} under the name its callers use. */
public class UniPacket extends WupPacket {
}
