/*
 * Serialises twelve strings, one byte array and one final string under tags 0 to 13. readFrom
 * reads every tag in ascending order, and writeTo writes each field in the same order only when it
 * is non-null. Because every field is a reference, any of them can be left out of the output. The
 * byte array at tag 12 is read with cache_vGuid as its template. That field is set up in a static
 * block at the end of the class and is ready before any instance method runs.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class BasicInfo extends JceStruct
{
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
    public String mn;
    public String envId;
    public byte [] vGuid;
    public String sXua;

    /**
     * All strings start as "" and vGuid starts null. A fresh object therefore writes tags 0 to 11
     * and 13, but not tag 12.
     */
    public BasicInfo()
    {
        upName = "";
        token = "";
        platform = "";
        device = "";
        appId = "";
        appVersion = "";
        channel = "";
        manufacturer = "";
        system = "";
        iMei = "";
        mn = "";
        envId = "";
        vGuid = null;
        sXua = "";
    }

	@Override
    public void display(StringBuilder sb, int level)
    {

    }
    
    @Override
	public void readFrom(JceInputStream jceInputStream)
    {
        jceInputStream.beginRead();
        // Every read passes false as the third argument, so all fourteen tags are read the same
        // way. The fields are assigned in ascending tag order, matching writeTo.
        upName = jceInputStream.readString(0, false);
        token = jceInputStream.readString(1, false);
        platform = jceInputStream.readString(2, false);
        device = jceInputStream.readString(3, false);
        appId = jceInputStream.readString(4, false);
        appVersion = jceInputStream.readString(5, false);
        channel = jceInputStream.readString(6, false);
        manufacturer = jceInputStream.readString(7, false);
        system = jceInputStream.readString(8, false);
        iMei = jceInputStream.readString(9, false);
        mn = jceInputStream.readString(10, false);
        envId = jceInputStream.readString(11, false);
        // cache_vGuid is declared further down but is already initialised here. Static
        // initialisers finish when the class is loaded, before any instance can call readFrom.
        vGuid = jceInputStream.read(cache_vGuid, 12, false);
        sXua = jceInputStream.readString(13, false);
		_jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

	@Override
    public void writeTo(JceOutputStream jceOutputStream)
    {
        // The precision value is set before any field is written, so it applies to the whole
        // structure.
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        if (null != this.upName)
            jceOutputStream.write(this.upName, 0);
        if (null != this.token)
            jceOutputStream.write(this.token, 1);
        if (null != this.platform)
            jceOutputStream.write(this.platform, 2);
        if (null != this.device)
            jceOutputStream.write(this.device, 3);
        if (null != this.appId)
            jceOutputStream.write(this.appId, 4);
        if (null != this.appVersion)
            jceOutputStream.write(this.appVersion, 5);
        if (null != this.channel)
            jceOutputStream.write(this.channel, 6);
        if (null != this.manufacturer)
            jceOutputStream.write(this.manufacturer, 7);
        if (null != this.system)
            jceOutputStream.write(this.system, 8);
        if (null != this.iMei)
            jceOutputStream.write(this.iMei, 9);
        if (null != this.mn)
            jceOutputStream.write(this.mn, 10);
        if (null != this.envId)
            jceOutputStream.write(this.envId, 11);
        // Only null drops tag 12. A zero-length array passes this check and is still written.
        if (null != this.vGuid)
            jceOutputStream.write(this.vGuid, 12);
        if (null != this.sXua)
            jceOutputStream.write(this.sXua, 13);
		// endWrite follows tag 13 and closes the structure; it must stay the last call.
		jceOutputStream.endWrite();
    }

    /**
     * Every argument is stored as given. The vGuid array is kept by reference without a copy, so
     * later changes to the caller's array show up in what writeTo emits.
     */
    public BasicInfo(String upName, String token, String platform, String device, 
    		String appId, String appVersion, String channel, String manufacturer, 
    		String system, String iMei, String mn, String envId, 
    		byte [] vGuid, String sXua)
    {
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
        this.mn = mn;
        this.envId = envId;
        this.vGuid = vGuid;
        this.sXua = sXua;
	}

    /**
     * A one-element array holding a single 0 byte, used only as the template argument to read at
     * tag 12 in readFrom.
     */
    static byte [] cache_vGuid;
	static {
	    cache_vGuid = new byte [1];
	    cache_vGuid[0] = 0;
	}
}
