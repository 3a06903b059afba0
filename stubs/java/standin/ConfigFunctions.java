package standin;

import com.velrodor.taf.protocol.Comm.HConfigReq;
import com.velrodor.taf.protocol.Comm.HConfigRsp;
import com.velrodor.taf.protocol.Comm.HFileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Part of the TAF stand-in server: the app config service (servant "configmng"). getConfig answers
 * the file "up_app_v_config_and" with the config the app bundles, src/main/assets/config/
 * up_app_v_config.xml (read at each call, from the project directory the tests run in): gzipped
 * (compress type 4) with its md5, or without content when the app already holds that md5. Other
 * file names get no file; the answer's version is the one asked.
 */
final class ConfigFunctions {

    private ConfigFunctions() {
    }

    static void register(TafStandInServer server) {
        server.register("getConfig", (request, response) -> {
            HConfigReq req = request.get("stReq", new HConfigReq());
            List<HFileInfo> files = new ArrayList<>();
            for (HFileInfo asked : req.vFile == null ? new HFileInfo[0] : req.vFile) {
                if (asked != null && "up_app_v_config_and".equals(asked.sName)) {
                    byte[] data = Files.readAllBytes(new File("src/main/assets/config/up_app_v_config.xml").toPath());
                    String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
                    byte[] content = md5.equals(asked.sMd5) ? null : gzip(data);
                    files.add(new HFileInfo(asked.sName, null, md5, 4, false, 0, data.length, content));
                }
            }
            response.put("", 0);
            response.put("stRsp", new HConfigRsp(files.toArray(new HFileInfo[0]), req.sVersion));
        });
    }

    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }
}
