package standin;

import com.velrodor.taf.protocol.upgrade.CheckUpgradeReq;
import com.velrodor.taf.protocol.upgrade.CheckUpgradeRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the TAF stand-in server: the upgrade servant's checkUpgrade. The release offered is the one
 * of stubs/server/upgrade.txt; a client whose version (VN in its XUA) is older gets its download URL,
 * title, notes and type, a client at that version or newer gets an empty answer.
 */
final class UpgradeFunctions {

    private UpgradeFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final Map<String, String> release = new HashMap<>();
        for (String line : Files.readAllLines(new File(dataDir, "upgrade.txt").toPath(), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0) {
                release.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        server.register("checkUpgrade", (request, response) -> {
            CheckUpgradeReq req = request.get("stReq", new CheckUpgradeReq());
            String client = req.baseInfo == null ? "" : field(req.baseInfo.xua, "VN");
            CheckUpgradeRsp rsp = new CheckUpgradeRsp();
            if (compareVersions(client, release.get("verName")) < 0) {
                rsp.downURL = release.get("downURL");
                rsp.title = release.get("title");
                rsp.upgradeInfo = release.get("upgradeInfo");
                rsp.verName = release.get("verName");
                rsp.verCode = Long.parseLong(release.get("verCode"));
                rsp.upgradeType = Integer.parseInt(release.get("upgradeType"));
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    /** The value of key in an XUA such as "MO=a&VN=1.2.0&BD=3", or "". */
    static String field(String xua, String key) {
        if (xua != null) {
            for (String pair : xua.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return pair.substring(key.length() + 1);
                }
            }
        }
        return "";
    }

    /** Dotted versions compared part by part as numbers; a missing or unreadable part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Integer.compare(part(pa, i), part(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
