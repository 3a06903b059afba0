package com.velrodor.taf.push.model;

import java.io.Serializable;

/** A push command for the app: iMsgId, iCmdId and sCmd on the wire. */
public class CmdMessage implements Serializable {
    public int msgId;
    public int cmdId;
    public String cmd;
}
