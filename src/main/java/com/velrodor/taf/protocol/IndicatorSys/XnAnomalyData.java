/*
 * Moves an anomaly record of three ints and one double through JCE tagged streams as tags 1 to 4.
 * All four are always written, since none of them can be null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class XnAnomalyData extends JceStruct {
    public int anomalyType = 0;

    public double anomalyPendingZdf = 0.0;

    public int anomalyMonitorBeg = 0;

    public int anomalyMonitorEnd = 0;

    public XnAnomalyData() {
    }

    public XnAnomalyData(int anomalyType, double anomalyPendingZdf, int anomalyMonitorBeg, int anomalyMonitorEnd) {
        this.anomalyType = anomalyType;
        this.anomalyPendingZdf = anomalyPendingZdf;
        this.anomalyMonitorBeg = anomalyMonitorBeg;
        this.anomalyMonitorEnd = anomalyMonitorEnd;
    }

    @Override
    public void display(StringBuilder _os_, int _level_) {

    }

    @Override
    public void readFrom(JceInputStream _is_) {
        _is_.beginRead();
        anomalyType = _is_.readInt(anomalyType, 1, false);

        // Tag 2 is the only double here; the precision captured at the end of readFrom is set on
        // the output stream before this value is written again.
        anomalyPendingZdf = _is_.readDouble(anomalyPendingZdf, 2, false);

        anomalyMonitorBeg = _is_.readInt(anomalyMonitorBeg, 3, false);

        anomalyMonitorEnd = _is_.readInt(anomalyMonitorEnd, 4, false);
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os_) {
        _os_.setDoublePrecision(_jce_double_precision_);
        _os_.writeInt(anomalyType, 1);

        _os_.writeDouble(anomalyPendingZdf, 2);

        _os_.writeInt(anomalyMonitorBeg, 3);

        // The tag order in writeTo matches readFrom one for one; renumbering either side alone
        // breaks exchange with peers that use the current numbering.
        _os_.writeInt(anomalyMonitorEnd, 4);
        _os_.endWrite();
    }

}
