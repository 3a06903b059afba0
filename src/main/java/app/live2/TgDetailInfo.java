/*
 * Copies the fan count and follow status from a TgDetail and wraps its nested TgInfo in a
 * TgProfile. tgInfo stays null when the source has none, and the no-argument constructor leaves
 * every field at its default.
 */
package app.live2;

import com.velrodor.taf.protocol.NTG.TgDetail;
import com.velrodor.taf.protocol.NTG.TgInfo;

public class TgDetailInfo {
    public long fans;
    public int followStatus;
    public TgProfile tgInfo;

    public TgDetailInfo() {}

    public TgDetailInfo(TgDetail tgDetail) {
        if (tgDetail != null) {
            fans = tgDetail.fans;
            followStatus = tgDetail.followStatus;

            TgInfo tgInfo = tgDetail.tgInfo;
            if (tgInfo != null) {
                this.tgInfo = new TgProfile(tgInfo);
            }
        }
    }
}
