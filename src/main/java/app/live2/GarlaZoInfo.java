/*
 * Copies four values from an NnGarlaZo into a plain holder; with a null source, content stays an
 * empty string and the counts stay 0.
 */
package app.live2;

import com.velrodor.taf.protocol.NTG.NnGarlaZo;

public class GarlaZoInfo {

    public String content = "";
    public int roCount = 0;
    public int mianCount = 0;
    public int maxCount = 0;

    public GarlaZoInfo(NnGarlaZo garlaZo) {
        if (garlaZo != null) {
            content = garlaZo.content;
            roCount = garlaZo.daRouCount;
            mianCount = garlaZo.daMianCount;
            maxCount = garlaZo.maxCount;
        }
    }
}
