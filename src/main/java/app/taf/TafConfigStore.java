/*
 * Holds client settings for reaching remote services: values and a default address list read once
 * from an XML asset, plus small values persisted as files, such as token, guid, channel, public IP
 * and a serialized address list. The constructor reads the environment from a one-byte file and
 * keeps it for the object's life. That value picks which address attribute is read from the XML
 * and which subdirectory holds the per-environment files. setEnv only rewrites the byte, so a new
 * store is needed for a change to apply. getAddresses merges the saved address list with the
 * configured one.
 */
package app.taf;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import app.io.DeviceUtils;
import app.io.IoUtils;
import app.io.StringUtils;
import app.sign.SignUtils;

import com.velrodor.taf.login.Address;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * 封装对 Taf 配置信息的存储
 */
public final class TafConfigStore {
    private final Context context;
    private final int env;
    /**
     * The constructor sets defaults for these, and parseConfig overrides them from non-empty
     * attributes of the taf-config tag.
     */
    private String module;
    private String channel;
    private String build;
    private boolean encrypt;
    private boolean exGuid;

    /**
     * Filled only by parseConfig from address tags with a positive type; it is empty, not null,
     * when the asset is missing.
     */
    private List<Address> addresses;
    private Map<String, String> mapping;

    public TafConfigStore(Context context) {
        module = "sdk";
        channel = "";
        build = "GA";
        encrypt = false;
        exGuid = false;
        this.context = context;
        int env = 0;
        File envFile = new File(context.getFilesDir(), "velrodor_taf_env.dat");
        // Only the first byte is used, reduced modulo 3, so a stored 4 becomes env 1; a missing or
        // empty file means env 0.
        byte[] buff = IoUtils.readFileLimited(envFile, 1L);
        if (buff != null && buff.length > 0) {
            env = (int) buff[0] % 3;
        }
        this.env = env;
        addresses = new ArrayList<>(4);
        mapping = new HashMap<>(1);
        // parseConfig runs last because the address attribute it reads depends on env.
        parseConfig();
    }

    /**
     * Env 0 uses "com.velrodor.taf" under the sd card dir; other envs add a suffix, such as
     * "com.velrodor.taf_2". The directory is created if missing.
     */
    private File getEnvFile(String name) {
        File parent;
        if (env == 0) {
            parent = new File(DeviceUtils.getSdCardDir(), "com.velrodor.taf");
        } else {
            parent = new File(DeviceUtils.getSdCardDir(), "com.velrodor.taf_" + env);
        }
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return new File(parent, name);
    }

    private File getDataFile(String name) {
        // Per-environment location: env 0 uses the base directory and other envs use a directory
        // with the env appended, e.g. suffix _2 for env 2.
        return resolveDataFile(name, false);
    }

    /**
     * When cacheInFilesDir is true, the shared "com.velrodor.taf" dir is used regardless of env, so
     * debug and specified addresses are the same in every environment.
     */
    private File resolveDataFile(String name, boolean cacheInFilesDir) {
        File parent = context.getFilesDir();
        if (env != 0 && !cacheInFilesDir) {
            parent = new File(parent, "com.velrodor.taf_" + env);
        } else {
            parent = new File(parent, "com.velrodor.taf");
        }
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return new File(parent, name);
    }

    private void parseConfig() {
        InputStream inputStream = null;
        try {
            // Any error, such as a missing asset or a bad number, ends parsing at that point and
            // keeps whatever was read before it.
            inputStream = context.getAssets().open("velrodor_taf_config.xml");

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            // Only start tags are examined; the loop walks parser events until the end of the
            // document.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    final String tag = parser.getName();
                    if ("taf-config".equals(tag)) {
                        final String module = parser.getAttributeValue(null, "module");
                        final String channel = parser.getAttributeValue(null, "channel");
                        final String build = parser.getAttributeValue(null, "build");
                        final String encrypt = parser.getAttributeValue(null, "encrypt");
                        final String exGuid = parser.getAttributeValue(null, "ex_guid");
                        if (!TextUtils.isEmpty(module)) {
                            this.module = module;
                        }
                        if (!TextUtils.isEmpty(channel)) {
                            this.channel = channel;
                        }
                        // build accepts only DB or GA; any other value keeps the default GA.
                        if (!TextUtils.isEmpty(build) && (build.equals("DB") || build.equals("GA"))) {
                            this.build = build;
                        }

                        // Only a case-insensitive "true" turns these flags on; the file never
                        // turns them off.
                        if (StringUtils.equalsIgnoreCase(encrypt, "true")) {
                            this.encrypt = true;
                        }
                        if (StringUtils.equalsIgnoreCase(exGuid, "true")) {
                            this.exGuid = true;
                        }
                    } else if ("address".equals(tag)) {
                        // Integer.parseInt throws on a missing or non-numeric type, which ends the
                        // whole parse through the outer catch; a type of 0 or below skips just
                        // this tag.
                        final int addrType = Integer.parseInt(parser.getAttributeValue(null, "type"));
                        if (addrType <= 0) {
                            continue;
                        }
                        final String name = parser.getAttributeValue(null, "name");
                        String address;
                        // env picks the attribute: 0 reads production, 1 reads pre, and any other
                        // value reads test. A tag without that attribute adds no address.
                        if (env == 0) {
                            address = parser.getAttributeValue(null, "production");
                        } else if (env == 1) {
                            address = parser.getAttributeValue(null, "pre");
                        } else {
                            address = parser.getAttributeValue(null, "test");
                        }
                        String servants = parser.getAttributeValue(null, "servants");
                        // The servants list is split on commas without trimming, so a space after
                        // a comma stays part of the next name.
                        String[] servantArray = !TextUtils.isEmpty(servants) ? servants.split(",") : null;

                        if (!TextUtils.isEmpty(address)) {
                            Address addr = new Address();
                            addr.type = addrType;
                            addr.name = name;
                            addr.address = address;
                            addr.servants = servantArray;
                            // Every configured address gets priority 1.
                            addr.priority = 1;
                            addresses.add(addr);
                        }
                    } else if ("mapping".equals(tag)) {
                        final String from = parser.getAttributeValue(null, "from");
                        final String to = parser.getAttributeValue(null, "to");
                        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
                            // A later mapping with the same from key replaces the earlier one.
                            mapping.put(from, to);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Ignore
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    public int getEnv() {
        return env;
    }

    public String getModule() {
        return module;
    }

    public String buildSignHeader() {
        // Both sign methods read the channel files on each call, and loadChannel may write
        // channel.dat as a side effect.
        return SignUtils.buildSignHeader(context, module, build, loadChannel(), loadCurrentChannel());
    }

    public String buildSign() {
        return SignUtils.buildSign(context, module, build, loadChannel(), loadCurrentChannel(), true);
    }

    public boolean isEncrypted() {
        return encrypt;
    }

    public boolean isExGuid() {
        return exGuid;
    }

    public byte[] loadPackageData() {
        // Unlike getDataFile, this lives under the SD card directory from DeviceUtils and is named
        // after the package, separately for each env.
        File file = getEnvFile(context.getPackageName() + ".dat");
        return IoUtils.readFileLimited(file, 1024L);
    }

    public boolean savePackageData(byte[] data) {
        File file = getEnvFile(context.getPackageName() + ".dat");
        return IoUtils.writeFile(data, file);
    }

    public byte[] loadToken() {
        // Token, guid, public IP and channel files are stored per environment through getDataFile.
        File file = getDataFile("token.dat");
        return IoUtils.readFileLimited(file, 2048L);
    }

    public boolean saveToken(byte[] token) {
        File file = getDataFile("token.dat");
        return IoUtils.writeFile(token, file);
    }

    public byte[] loadGuid() {
        File file = getDataFile("guid.dat");
        return IoUtils.readFileLimited(file, 1024L);
    }

    public boolean saveGuid(byte[] guid) {
        File file = getDataFile("guid.dat");
        return IoUtils.writeFile(guid, file);
    }

    public String loadPublicIp() {
        File file = getDataFile("public_ip.dat");
        byte[] data = IoUtils.readFileLimited(file, 1024L);
        if (data != null) {
            try {
                // new String uses the platform default charset, the same one getBytes uses in
                // savePublicIp.
                return new String(data);
            } catch (Exception e) {
                // Ignore
            }
        }
        return null;
    }

    public boolean savePublicIp(String ip) {
        File file = getDataFile("public_ip.dat");
        // ip must be non-null, or getBytes throws.
        return IoUtils.writeFile(ip.getBytes(), file);
    }

    public String loadChannel() {
        File file = getDataFile("channel.dat");
        byte[] data = IoUtils.readFileLimited(file, 2048L);
        String value = null;
        if (data != null) {
            try {
                value = new String(data);
            } catch (Exception e) {
                // Ignore
            }
        }
        // When channel.dat is missing or empty, the current channel is copied into channel.dat,
        // and from then on that first value is kept. Example: with no files and a configured
        // channel abc, this returns abc and writes it; a later saveCurrentChannel("xyz") does not
        // change what loadChannel returns.
        if (TextUtils.isEmpty(value)) {
            String current = loadCurrentChannel();
            if (!TextUtils.isEmpty(current)) {
                saveChannel(current);
                value = current;
            }
        }
        return value;
    }

    public boolean saveChannel(String channel) {
        File file = getDataFile("channel.dat");
        return IoUtils.writeFile(channel.getBytes(), file);
    }

    public String loadBigvVerId() {
        File file = getDataFile("bigv_ver_id.dat");
        byte[] data = IoUtils.readFileLimited(file, 2048L);
        String value = null;
        if (data != null) {
            try {
                value = new String(data);
            } catch (Exception e) {
                // Ignore
            }
        }
        return value;
    }

    /**
     * An empty value is refused with false, so the stored id cannot be cleared this way.
     */
    public boolean saveBigvVerId(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        File file = getDataFile("bigv_ver_id.dat");
        return IoUtils.writeFile(value.getBytes(), file);
    }

    public String loadCurrentChannel() {
        File file = getDataFile("current_channel.dat");
        byte[] data = IoUtils.readFileLimited(file, 2048L);
        String value = null;
        if (data != null) {
            try {
                value = new String(data);
            } catch (Exception e) {
                // Ignore
            }
        }
        // Falls back to the channel from the XML config, or to the constructor default when the
        // XML gave none.
        if (TextUtils.isEmpty(value)) {
            value = channel;
        }
        return value;
    }

    public boolean saveCurrentChannel(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        File file = getDataFile("current_channel.dat");
        return IoUtils.writeFile(value.getBytes(), file);
    }

    /**
     * Only the file changes; this store keeps its env. Env 0 deletes the file, which the
     * constructor also reads as 0. Any other value is written as a single byte, which the
     * constructor reduces modulo 3.
     */
    public void setEnv(int env) {
        File file = new File(context.getFilesDir(), "velrodor_taf_env.dat");
        if (env == 0) {
            if (file.exists()) {
                file.delete();
            }
        } else {
            byte[] data = new byte[]{(byte) env};
            IoUtils.writeFile(data, file);
        }
    }

    public String loadDebugAddress() {
        File file = resolveDataFile("debug_address.dat", true);
        byte[] data = IoUtils.readFileLimited(file, 1048576L);
        String value = "";
        if (data != null) {
            try {
                value = new String(data);
            } catch (Exception e) {
                // Ignore
            }
        }
        return value;
    }

    public void saveDebugAddress(String address) {
        File file = resolveDataFile("debug_address.dat", true);
        // A null or empty address deletes the file instead, so the next load returns an empty
        // string.
        if (!TextUtils.isEmpty(address)) {
            IoUtils.writeFile(address.getBytes(), file);
        } else if (file.exists()) {
            file.delete();
        }
    }

    public String loadSpecifiedAddress(int type) {
        // Each type has its own file, e.g. type 3 uses specified_address_3.dat.
        File file = resolveDataFile("specified_address_" + type + ".dat", true);
        byte[] data = IoUtils.readFileLimited(file, 1048576L);
        String value = "";
        if (data != null) {
            try {
                value = new String(data);
            } catch (Exception e) {
                // Ignore
            }
        }
        return value;
    }

    public void saveSpecifiedAddress(int type, String address) {
        File file = resolveDataFile("specified_address_" + type + ".dat", true);
        if (!TextUtils.isEmpty(address)) {
            IoUtils.writeFile(address.getBytes(), file);
        } else if (file.exists()) {
            file.delete();
        }
    }

    public List<Address> loadAddressList() {
        List<Address> addrList = null;
        File file = getDataFile("address.dat");
        byte[] data = IoUtils.readFileLimited(file, 1024L * 1024L);
        if (data != null) {
            List<Address> address = new ArrayList<Address>();
            // The list holding one empty Address is passed to readArray as the element template,
            // and tag 0 matches the tag saveAddressList writes with.
            address.add(new Address());
            try {
                return new com.velrodor.taf.wup.jce.JceInputStream(data).readArray(address, 0, false);
            } catch (Exception e) {
                // Ignore
            }
        }
        // Returns null when the file is missing or decoding fails.
        return addrList;
    }

    public boolean saveAddressList(List<Address> address) {
        File file = getDataFile("address.dat");
        try {
            com.velrodor.taf.wup.jce.JceOutputStream os = new com.velrodor.taf.wup.jce.JceOutputStream();
            // Any serialization or write failure returns false.
            os.write(address, 0);
            return IoUtils.writeFile(os.toByteArray(), file);
        } catch (Exception e) {
            // Ignore
        }
        return false;
    }

    public void mergeAddresses(Set<Address> addressSet) {
        // Does nothing when no addresses were configured. Otherwise a configured address is added
        // only when its "type_address" key is not already in the set, so a saved entry wins over a
        // configured one with the same key. Example: saved {1_a} plus configured {1_a, 2_b} gives
        // {1_a, 2_b} with the saved 1_a kept.
        if (this.addresses != null && !this.addresses.isEmpty()) {
            Set<String> mergeSet = new HashSet<String>(8);
            if (addressSet.size() > 0) {
                for (Address address : addressSet) {
                    mergeSet.add(address.type + "_" + address.address);
                }
            }
            for (Address configured : this.addresses) {
                if (!mergeSet.contains(configured.type + "_" + configured.address)) {
                    addressSet.add(configured);
                }
            }
        }
    }

    public List<Address> getAddresses() {
        List<Address> addressList = loadAddressList();
        if (addressList != null && !addressList.isEmpty()) {
            // The result follows HashSet iteration order, not the saved order. With no saved list,
            // the configured list itself is returned, not a copy, so changing it changes this
            // store's list.
            Set<Address> addressSet = new HashSet<Address>(8);
            addressSet.addAll(addressList);
            mergeAddresses(addressSet);
            addressList = new ArrayList<Address>(addressSet);
        } else {
            addressList = this.addresses;
        }
        return addressList;
    }

    public Map<String, String> getMapping() {
        // Returns a copy, so changing it leaves the stored mapping as it is.
        return new HashMap<String, String>(mapping);
    }

    public List<Address> getCustomAddresses() {
        // Returns a copy, or null rather than an empty list when nothing was configured.
        if (addresses != null && !addresses.isEmpty()) {
            return new ArrayList<Address>(addresses);
        }
        return null;
    }
}
