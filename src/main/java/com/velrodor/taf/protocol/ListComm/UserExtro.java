/*
 * Holds five per-user flags at tags 1 through 5, with no field at tag 0. readFrom and writeTo use
 * the same tag for each flag. hasAccess alone defaults to true.
 */
package com.velrodor.taf.protocol.ListComm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class UserExtro extends JceStruct {

    public boolean hasLike = false;
    public boolean hasRead = false;
    public boolean hasComment = false;
    public boolean hasForward = false;
    /**
     * Starts true, unlike the other four, and that value is what a fresh instance passes into
     * readBoolean.
     */
    public boolean hasAccess = true;

    public UserExtro() {
    }

    public UserExtro(boolean hasLike, boolean hasRead, boolean hasComment, boolean hasForward, boolean hasAccess) {
        this.hasLike = hasLike;
        this.hasRead = hasRead;
        this.hasComment = hasComment;
        this.hasForward = hasForward;
        this.hasAccess = hasAccess;
    }

    @Override
    public void display(StringBuilder __sb, int __level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Each read passes the flag's current value before the tag, so a fresh instance supplies
        // false for the first four flags and true for hasAccess.
        this.hasLike = _is.readBoolean(this.hasLike, 1, false);
        this.hasRead = _is.readBoolean(this.hasRead, 2, false);
        this.hasComment = _is.readBoolean(this.hasComment, 3, false);
        this.hasForward = _is.readBoolean(this.hasForward, 4, false);
        this.hasAccess = _is.readBoolean(this.hasAccess, 5, false);
        _jce_double_precision_ = _is.isDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // Booleans have no null case, so all five tags are written every time.
        _os.writeBoolean(this.hasLike, 1);
        _os.writeBoolean(this.hasRead, 2);
        _os.writeBoolean(this.hasComment, 3);
        _os.writeBoolean(this.hasForward, 4);
        _os.writeBoolean(this.hasAccess, 5);
        _os.endWrite();
    }
}
