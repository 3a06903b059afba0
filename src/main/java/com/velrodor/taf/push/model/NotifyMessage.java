package com.velrodor.taf.push.model;

import java.io.Serializable;

/** A push message to notify the user of: iMsgId, bShow, sTitle, sContent and sExt (JSON) on the wire. */
public class NotifyMessage implements Serializable {
    public int msgId;
    public boolean show;
    public String title;
    public String content;
    public String ext;
}
