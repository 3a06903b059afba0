package standin;

import com.velrodor.taf.protocol.Push.AllUserInfoRWReq;
import com.velrodor.taf.protocol.Push.AllUserInfoRWRsp;
import com.velrodor.taf.protocol.Push.UserTimeFreqReq;
import com.velrodor.taf.protocol.Push.UserTimeFreqRsp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the TAF stand-in server: the push servant's settings ("push"). userInfoReadWriteExt reads
 * (op 0) a user's push switches by notice type, or merges (op 1) the given ones into them;
 * userTimeFreqReadWrite (the name UserRequestFactory sends) keeps a user's push frequency of a setting type and answers it. Both answer -1 for a
 * request without a user id. Nothing is kept between server starts.
 */
final class PushSettingFunctions {

    private PushSettingFunctions() {
    }

    static void register(TafStandInServer server) {
        final Map<String, Map<Integer, Integer>> switches = new ConcurrentHashMap<>();
        final Map<String, Integer> frequencies = new ConcurrentHashMap<>();
        server.register("userInfoReadWriteExt", (request, response) -> {
            AllUserInfoRWReq req = request.get("stReq", new AllUserInfoRWReq());
            if (req.sUserId == null || req.sUserId.isEmpty()) {
                response.put("", -1);
                return;
            }
            Map<Integer, Integer> user = switches.computeIfAbsent(req.sUserId, k -> new ConcurrentHashMap<>());
            if (req.iOp == 1 && req.mSwitch != null) {
                user.putAll(req.mSwitch);
            }
            AllUserInfoRWRsp rsp = new AllUserInfoRWRsp();
            rsp.mSwitch = new HashMap<>(user);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("userTimeFreqReadWrite", (request, response) -> {
            UserTimeFreqReq req = request.get("stReq", new UserTimeFreqReq());
            if (req.sUserId == null || req.sUserId.isEmpty()) {
                response.put("", -1);
                return;
            }
            frequencies.put(req.sUserId + "/" + req.iType, req.iFreq);
            UserTimeFreqRsp rsp = new UserTimeFreqRsp();
            rsp.iFreq = req.iFreq;
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
