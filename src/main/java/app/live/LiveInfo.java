/*
 * Holds one live broadcast's details as public fields, set by hand or copied field by field from a
 * TgVideoLive.
 */
package app.live;

import com.velrodor.taf.protocol.TP.TgVideoLive;

public class LiveInfo {
    public String liveId;
    public String title;
    public String cover;
    public long startTime;
    public long endTime;
    public int liveStatus;
    public String detailUrl;
    public int isSubscribed;

    public LiveInfo() {
    }

    /**
     * A null record leaves every field at its Java default: null strings and zero numbers.
     */
    public LiveInfo(TgVideoLive tgVideoLive) {
        if (tgVideoLive == null) {
            return;
        }
        liveId = tgVideoLive.id;
        title = tgVideoLive.title;
        cover = tgVideoLive.cover;
        startTime = tgVideoLive.startTime;
        endTime = tgVideoLive.endTime;
        liveStatus = tgVideoLive.liveStatus;
        detailUrl = tgVideoLive.detailUrl;
        isSubscribed = tgVideoLive.isSubscribed;
    }
}
