/*
 * Response for the bkid lookup, holding a result code, two counts and an array of BkUserInfo
 * entries encoded under tags 0 to 3. Decoding the array relies on the static prototype
 * cache_users, which is built when the class is initialized, before any readFrom can run.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class findCommentsBkInfoRsp extends JceStruct {
    public int ret = 0;//0代表成功，其余代表失败
    public int commentscount = 0;
    public int usercount = 0;
    public BkUserInfo users[];

    public findCommentsBkInfoRsp() {

    }

    public findCommentsBkInfoRsp(int ret, int commentscount, int usercount, BkUserInfo[] users) {

        this.ret = ret;
        this.commentscount = commentscount;
        this.usercount = usercount;
        this.users = users;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(_jce_double_precision_);
        os.writeInt(ret, 0);
        os.writeInt(commentscount, 1);
        os.writeInt(usercount, 2);
        // A null users array writes nothing for tag 3, while the three integers before it are
        // always written.
        if (users != null) os.writeArray(users, 3);
        os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        ret = is.readInt(ret, 0, false);
        commentscount = is.readInt(commentscount, 1, false);
        usercount = is.readInt(usercount, 2, false);
        users = is.readArray(cache_users, 3, false);
        _jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder sb, int l) {

    }

    /**
     * One-element template array given to readArray so it knows to create BkUserInfo elements; it
     * is static, so every instance of the class shares it.
     */
    static BkUserInfo[] cache_users;

    static {
        cache_users = new BkUserInfo[1];
        cache_users[0] = new BkUserInfo();
    }
}
