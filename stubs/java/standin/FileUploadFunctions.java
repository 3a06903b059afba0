package standin;

import com.velrodor.taf.protocol.COMM.UploadFileReq;
import com.velrodor.taf.protocol.COMM.UploadFileRsp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the TAF stand-in server: the file service (function "uploadFile"). Each uploaded file is
 * kept under its path and name, and the answer is the address this server serves it at (a GET of
 * it answers the file); an empty file is refused with -1.
 */
final class FileUploadFunctions {

    private FileUploadFunctions() {
    }

    static void register(final TafStandInServer server, final Map<String, byte[]> files) {
        server.register("uploadFile", (request, response) -> {
            UploadFileReq req = request.get("stReq", new UploadFileReq());
            UploadFileRsp rsp = new UploadFileRsp();
            if (req.vContent == null || req.vContent.length == 0) {
                rsp.iRet = -1;
            } else {
                String key = req.sBucket + "/" + req.sPath + "/" + req.sOrgFileName;
                files.put(key, req.vContent);
                rsp.sUrl = server.url() + "files/" + key;
            }
            response.put("", rsp.iRet);
            response.put("stRsp", rsp);
        });
    }

    static Map<String, byte[]> newStore() {
        return new ConcurrentHashMap<>();
    }
}
