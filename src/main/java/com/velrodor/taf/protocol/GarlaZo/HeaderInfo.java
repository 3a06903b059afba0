package com.velrodor.taf.protocol.GarlaZo;

/**
 * Request header of the GarlaZo services: the quote services' header under this package's name,
 * so that RequestHeaders.buildHeader serves the requests of both.
 */
public final class HeaderInfo extends com.velrodor.taf.protocol.HQSys.HeaderInfo {

    public HeaderInfo() {
    }
}
