/*
 * Holds a client's identifying and environment strings plus a byte-array id, and serialises them
 * as a tagged struct. readFrom fills the fields from tags 0 to 13 of a JceInputStream, and writeTo
 * emits them under the same tags in the same order. The tag numbers in the two methods must stay
 * aligned, or a field would not survive a write-then-read round trip. Every tag is read as not
 * required, and writeTo skips any null field, so a null field is simply absent from the output.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class BasicInfo extends JceStruct {

    /**
     * Starts every string field at the empty string, so a default instance writes all of those
     * tags. vGuid alone starts null, so a default instance writes no tag 12.
     */
    public BasicInfo() {
        this.upName = "";
        this.token = "";
        this.platform = "";
        this.device = "";
        this.appId = "";
        this.appVersion = "";
        this.channel = "";
        this.manufacturer = "";
        this.system = "";
        this.iMei = "";
        this.randCode = "";
        this.envId = "";
        this.vGuid = null;
        this.sXua = "";
    }

    /**
     * Stores the arguments exactly as given, nulls included; each null argument means writeTo
     * leaves that field's tag out.
     */
    public BasicInfo(String upName, String token, String platform, String device, String appId, String appVersion, String channel, String manufacturer, String system, String iMei, String randCode, String envId, byte[] vGuid, String sXua) {
        this.upName = upName;
        this.token = token;
        this.platform = platform;
        this.device = device;
        this.appId = appId;
        this.appVersion = appVersion;
        this.channel = channel;
        this.manufacturer = manufacturer;
        this.system = system;
        this.iMei = iMei;
        this.randCode = randCode;
        this.envId = envId;
        this.vGuid = vGuid;
        this.sXua = sXua;
    }


    public String upName;

    public String token;

    public String platform;

    public String device;

    public String appId;

    public String appVersion;

    public String channel;

    public String manufacturer;

    public String system;

    public String iMei;

    public String randCode;

    public String envId;

    public byte vGuid[];

    public String sXua;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        // The false argument on this and every later read marks the tag as not required.
        this.upName = js.readString(0, false);
        this.token = js.readString(1, false);
        this.platform = js.readString(2, false);
        this.device = js.readString(3, false);
        this.appId = js.readString(4, false);
        this.appVersion = js.readString(5, false);
        this.channel = js.readString(6, false);
        this.manufacturer = js.readString(7, false);
        this.system = js.readString(8, false);
        this.iMei = js.readString(9, false);
        this.randCode = js.readString(10, false);
        this.envId = js.readString(11, false);
        // cache_vGuid is handed to readBytes together with tag 12.
        this.vGuid = js.readBytes(cache_vGuid, 12, false);
        this.sXua = js.readString(13, false);
        // Keeps the input stream's double-precision setting, so the next writeTo on this object
        // applies the same one.
        this._jce_double_precision_ = js.getDoublePrecision();
    }



    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Applies the precision captured by the last readFrom before any field is written.
        _os.setDoublePrecision(_jce_double_precision_);
        // Each reference field is written only when non-null, using the same tag that readFrom
        // reads it from.
        if (null != this.upName) {
            _os.writeString(this.upName, 0);
        }
        if (null != this.token) {
            _os.writeString(this.token, 1);
        }
        if (null != this.platform) {
            _os.writeString(this.platform, 2);
        }
        if (null != this.device) {
            _os.writeString(this.device, 3);
        }
        if (null != this.appId) {
            _os.writeString(this.appId, 4);
        }
        if (null != this.appVersion) {
            _os.writeString(this.appVersion, 5);
        }
        if (null != this.channel) {
            _os.writeString(this.channel, 6);
        }
        if (null != this.manufacturer) {
            _os.writeString(this.manufacturer, 7);
        }
        if (null != this.system) {
            _os.writeString(this.system, 8);
        }
        if (null != this.iMei) {
            _os.writeString(this.iMei, 9);
        }
        if (null != this.randCode) {
            _os.writeString(this.randCode, 10);
        }
        if (null != this.envId) {
            _os.writeString(this.envId, 11);
        }
        if (null != this.vGuid) {
            _os.writeBytes(this.vGuid, 12);
        }
        if (null != this.sXua) {
            _os.writeString(this.sXua, 13);
        }
        _os.endWrite();
    }

    /**
     * One-element array passed to readBytes for tag 12. It is static, so every instance hands the
     * same array to the stream.
     */
    static byte[] cache_vGuid;
    static {
        cache_vGuid = new byte[1];
        cache_vGuid[0] = 0;
    }
}
