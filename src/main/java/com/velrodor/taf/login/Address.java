package com.velrodor.taf.login;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A TAF server address: its type and name, "host:port" or a URL, the servants it serves (none
 * means all) and its priority. Stored in address.dat as a list of these.
 */
public final class Address extends JceStruct {

    public int type;
    public String name;
    public String address;
    public String[] servants;
    public int priority;

    public Address() {
        type = 0;
        name = "";
        address = "";
        servants = null;
        priority = 0;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        type = jceInputStream.read(type, 0, false);
        name = jceInputStream.readString(1, false);
        address = jceInputStream.readString(2, false);
        servants = jceInputStream.read(cache_servants, 3, false);
        priority = jceInputStream.read(priority, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(type, 0);
        if (name != null) {
            jceOutputStream.write(name, 1);
        }
        if (address != null) {
            jceOutputStream.write(address, 2);
        }
        if (servants != null) {
            jceOutputStream.write(servants, 3);
        }
        jceOutputStream.write(priority, 4);
    }

    static String[] cache_servants = new String[]{""};
}
