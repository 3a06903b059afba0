package com.velrodor.taf.push.model;

import java.io.Serializable;

/** A push message handed on as it came: iMsgId and sData on the wire. */
public class PushMessage implements Serializable {
    public int msgId;
    public String data;
}
