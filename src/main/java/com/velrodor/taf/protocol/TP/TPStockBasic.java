/*
 * Serializes a set of client and session strings plus one byte array as a JCE struct with tags 0
 * through 13. Each field owns one tag. readFrom reads the tags in ascending order, and writeTo
 * writes them in the same order, skipping any null field. The no-argument constructor sets all
 * thirteen strings to empty and vGuid to null, so a fresh instance writes every string tag and
 * leaves out tag 12. Adding a field means choosing an unused tag and updating both methods
 * together.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class TPStockBasic extends JceStruct {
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
    public byte[] vGuid;
    public String sXua;
    public TPStockBasic() {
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
     * Stores each argument as given, including null, which writeTo then treats as an absent field.
     */
    public TPStockBasic(String upName, String token, String platform, String device, String appId, String appVersion, String channel, String manufacturer, String system, String iMei, String randCode, String envId, byte[] vGuid, String sXua) {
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

    @Override
    public void display(StringBuilder __sb, int __level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags are read in ascending order, 0 to 13, matching writeTo; the false argument marks
        // every field as optional.
        _is.beginRead();
        this.upName = _is.readString(0, false);
        this.token = _is.readString(1, false);
        this.platform = _is.readString(2, false);
        this.device = _is.readString(3, false);
        this.appId = _is.readString(4, false);
        this.appVersion = _is.readString(5, false);
        this.channel = _is.readString(6, false);
        this.manufacturer = _is.readString(7, false);
        this.system = _is.readString(8, false);
        this.iMei = _is.readString(9, false);
        this.randCode = _is.readString(10, false);
        this.envId = _is.readString(11, false);
        // cache_vGuid, a one-byte array, is passed to readBytes as the sample for this byte-array
        // field.
        this.vGuid = _is.readBytes(cache_vGuid, 12, false);
        this.sXua = _is.readString(13, false);
        // The value endRead returns is stored in the inherited field, so the next writeTo starts
        // beginWrite with the value the last readFrom ended with.
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        String upName = this.upName;
        if (upName != null) {
            _os.writeString(upName, 0);
        }
        String token = this.token;
        if (token != null) {
            _os.writeString(token, 1);
        }
        String platform = this.platform;
        if (platform != null) {
            _os.writeString(platform, 2);
        }
        String device = this.device;
        if (device != null) {
            _os.writeString(device, 3);
        }
        String appId = this.appId;
        if (appId != null) {
            _os.writeString(appId, 4);
        }
        String appVersion = this.appVersion;
        if (appVersion != null) {
            _os.writeString(appVersion, 5);
        }
        String channel = this.channel;
        if (channel != null) {
            _os.writeString(channel, 6);
        }
        String manufacturer = this.manufacturer;
        if (manufacturer != null) {
            _os.writeString(manufacturer, 7);
        }
        String system = this.system;
        if (system != null) {
            _os.writeString(system, 8);
        }
        String iMei = this.iMei;
        if (iMei != null) {
            _os.writeString(iMei, 9);
        }
        String randCode = this.randCode;
        if (randCode != null) {
            _os.writeString(randCode, 10);
        }
        String envId = this.envId;
        if (envId != null) {
            _os.writeString(envId, 11);
        }
        // vGuid is the only non-string field, and like the strings, a null array is skipped rather
        // than written.
        byte[] vGuid = this.vGuid;
        if (vGuid != null) {
            _os.writeBytes(vGuid, 12);
        }
        String sXua = this.sXua;
        if (sXua != null) {
            _os.writeString(sXua, 13);
        }
        _os.endWrite();
    }
    /**
     * Static sample for readBytes, built once in the static block; writeTo never writes its single
     * zero byte.
     */
    static byte[] cache_vGuid;
    static {
        byte[] guid = new byte[1];
        cache_vGuid = guid;
        guid[0] = 0;
    }
}
