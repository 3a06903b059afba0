/*
 * Stand-in for the Tencent LiteAV player SDK (a licensed native video engine): the cloud file a
 * video on demand is played from.
 */
package com.tencent.rtmp;

public class TXPlayInfoParams {
    final int appId;
    final String fileId;
    final String psign;

    public TXPlayInfoParams(int appId, String fileId, String psign) {
        this.appId = appId;
        this.fileId = fileId;
        this.psign = psign;
    }
}
