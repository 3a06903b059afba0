/*
 * Copies the buy status, right status, url, vid and vname from a GetGroupRightByAppData response;
 * a null response leaves the ints at 0 and the strings null.
 */
package app.live2;

import com.velrodor.taf.protocol.NTG.GetGroupRightByAppData;

public class GroupRightInfo {
    public GroupRightInfo(GetGroupRightByAppData rsp) {
        if (rsp != null) {
            buyStatus = rsp.buyStatus;
            url = rsp.url;
            vid = rsp.vid;
            vname = rsp.vname;
            rightStatus = rsp.rightStatus;
        }
    }
    public int buyStatus;
    public int rightStatus;
    public String url;
    public String vid;
    public String vname;
}
