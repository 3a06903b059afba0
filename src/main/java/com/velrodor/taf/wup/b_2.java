package com.velrodor.taf.wup;

/** {@link WupPacket} under the name its callers use; the other names extend one another, so the one packet a request builds is each of them. */
public class b_2 extends WupResponse {
}
