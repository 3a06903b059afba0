/*
 * Holds one member entry of a group as a JCE struct of strings, ints and a single double under
 * tags 0 to 11. writeTo starts with three null-checked strings at tags 0 to 2, writes the ints and
 * the payment double without checks, and guards the later strings the same way. readFrom reads the
 * same twelve tags as optional. The double precision is taken from the input after decoding and
 * applied to the output before encoding, so it carries over a read-then-write round trip.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GroupFriend extends JceStruct {
    public String upName = "";
    public String userName = "";
    public String avatar = "";
    public int onReadCount = 0;
    /**
     * The only double in this struct; its encoding follows the precision that writeTo sets on the
     * stream.
     */
    public double payment = 0.0;
    public int star = 0;
    public int readStatus = 0;
    public String latestTime = "";
    public int teamId = 0;
    public String endTime = "";
    public String userTag = "";
    public int isGag = 0;

    public GroupFriend() {
    }

    @Override
    public void writeTo(JceOutputStream output) {
        // Set before tag 4 is written so that payment uses this object's saved precision.
        output.setDoublePrecision(this._jce_double_precision_);
        // With upName null the output has no tag 0 and begins with userName at tag 1.
        if (this.upName != null) {
            output.writeString(this.upName, 0);
        }

        if (this.userName != null) {
            output.writeString(this.userName, 1);
        }

        if (this.avatar != null) {
            output.writeString(this.avatar, 2);
        }

        output.writeInt(this.onReadCount, 3);
        // payment is written even when it is 0.0, because a primitive cannot be null.
        output.writeDouble(this.payment, 4);
        output.writeInt(this.star, 5);
        output.writeInt(this.readStatus, 6);
        if (this.latestTime != null) {
            output.writeString(this.latestTime, 7);
        }

        output.writeInt(this.teamId, 8);
        if (this.endTime != null) {
            output.writeString(this.endTime, 9);
        }

        if (this.userTag != null) {
            output.writeString(this.userTag, 10);
        }

        output.writeInt(this.isGag, 11);
        output.endWrite();
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.beginRead();
        // Strings take readString's result directly with no fallback, which replaces the
        // empty-string defaults.
        this.upName = input.readString(0, false);
        this.userName = input.readString(1, false);
        this.avatar = input.readString(2, false);
        this.onReadCount = input.readInt(this.onReadCount, 3, false);
        // payment falls back to its current value when tag 4 is absent, so a fresh object keeps
        // 0.0.
        this.payment = input.readDouble(this.payment, 4, false);
        this.star = input.readInt(this.star, 5, false);
        this.readStatus = input.readInt(this.readStatus, 6, false);
        this.latestTime = input.readString(7, false);
        this.teamId = input.readInt(this.teamId, 8, false);
        this.endTime = input.readString(9, false);
        this.userTag = input.readString(10, false);
        this.isGag = input.readInt(this.isGag, 11, false);
        // Saved after the last read so that a later writeTo reuses this stream's precision.
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    /**
     * Each argument is assigned as given with no checks, so null strings and any int values pass
     * straight through to writeTo.
     */
    public GroupFriend(String upName, String userName, String avatar, int onReadCount, double payment, int star, int readStatus, String latestTime, int teamId, String endTime, String userTag, int isGag) {
        this.upName = upName;
        this.userName = userName;
        this.avatar = avatar;
        this.onReadCount = onReadCount;
        this.payment = payment;
        this.star = star;
        this.readStatus = readStatus;
        this.latestTime = latestTime;
        this.teamId = teamId;
        this.endTime = endTime;
        this.userTag = userTag;
        this.isGag = isGag;
    }
}
